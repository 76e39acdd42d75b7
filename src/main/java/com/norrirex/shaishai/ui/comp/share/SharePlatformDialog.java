/*
 * Bottom-anchored dialog offering five share targets; all five panels use one click listener,
 * which maps each panel's tag to a SharePlatform and reports it through
 * OnPlatformSelectedListener. The view is built and the window placed in the constructor, so the
 * dialog is ready to show once created.
 */
package com.norrirex.shaishai.ui.comp.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norrirex.shaishai.R;

public final class SharePlatformDialog extends Dialog {

    /**
     * Package-private so SharePlatformClickListener can read it; null until
     * setOnPlatformSelectedListener is called.
     */
    OnPlatformSelectedListener listener;
    /**
     * Created during field initialisation, before the constructor body runs setupView, so the
     * panels can be wired to it.
     */
    private final View.OnClickListener clickListener = new SharePlatformClickListener(this);

    private Context context;

    /**
     * The panels' view tags must spell these constant names for the click listener to map them.
     */
    public enum SharePlatform {
        WEIXIN_FRIENDS, WEIXIN_TIMELINE, WEIBO, QZONE, QQ;
    }

    public interface OnPlatformSelectedListener {
        void onPlatformSelected(View view, SharePlatform platform);
    }

    public SharePlatformDialog(Context context) {
        super(context, R.style.BottomDialogTheme);
        this.context = context;
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.share_options, null);
        // An oversized minimum width makes the content stretch across the window width instead of
        // wrapping its children.
        view.setMinimumWidth(10000);
        ViewGroup weixinFriends = (ViewGroup) view
                .findViewById(R.id.panel_share_platform_wechat_friends);
        ViewGroup weixinTimeline = (ViewGroup) view
                .findViewById(R.id.panel_share_platform_wechat_timeline);
        ViewGroup qq = (ViewGroup) view
                .findViewById(R.id.panel_share_platform_qq);
        ViewGroup qzone = (ViewGroup) view
                .findViewById(R.id.panel_share_platform_qzone);
        ViewGroup weibo = (ViewGroup) view
                .findViewById(R.id.panel_share_platform_weibo);
        weixinFriends.setOnClickListener(clickListener);
        weixinTimeline.setOnClickListener(clickListener);
        qq.setOnClickListener(clickListener);
        qzone.setOnClickListener(clickListener);
        weibo.setOnClickListener(clickListener);

        // Gravity BOTTOM with a large negative y offset pins the window to the bottom edge of the
        // screen, and x of 0 leaves it horizontally unshifted.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.y = -10000;
        lp.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);
        setContentView(view);
    }

    public void setOnPlatformSelectedListener(OnPlatformSelectedListener listener) {
        this.listener = listener;
    }
}

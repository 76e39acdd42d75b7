/*
 * One row of the user list, which inflates its layout into itself and displays a user's avatar,
 * name and signature. Every constructor goes through init, which looks up the views and takes an
 * ImageWorker from the hosting context. setFollowing can be called again on a recycled row and
 * overwrites every displayed field.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class FollowingItemView extends FrameLayout {

    protected Context context;
    protected Resources resources;

    private MaskAvatarView avatarView;
    private SnsTextView nameView;
    private TextView impressionView;

    protected User user;

    protected ImageWorker imageWorker;
    protected int avatarSize;

    public FollowingItemView(Context context) {
        super(context);
        init(context, null);
    }

    public FollowingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FollowingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The hosting context must implement ImageWorkerWrapper, or init throws a ClassCastException
     * outside the layout editor.
     */
    protected void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.resources = context.getResources();

        avatarSize = resources.getDimensionPixelSize(R.dimen.common_user_avatar_size);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.following_list_item, this, true);

        avatarView = (MaskAvatarView) view.findViewById(R.id.maskimage_following_user_avatar);
        nameView = (SnsTextView) view.findViewById(R.id.text_following_user_name);
        impressionView = (TextView) view.findViewById(R.id.text_following_user_impresa);

        // Preview contexts in the layout editor do not provide an image worker, so the lookup is
        // skipped there.
        if (!isInEditMode()) {
            bindImageWorker();
        }
    }

    private void bindImageWorker() {
        try {
            // Replaces a bare cast failure with a message naming the context that lacks the
            // interface.
            imageWorker = ((ImageWorkerWrapper) context).getImageWorker();
        } catch (ClassCastException errClassCast) {
            throw new ClassCastException(context.toString()
                    + " must implment interface of ImageWorkerWrapper");
        }
    }

    public void setFollowing(User usr) {
        this.user = usr;

        // The loader is set again on every bind because the row may have been recycled from
        // another user.
        avatarView.setImageLoader(imageWorker, avatarSize);
        avatarView.setUser(user, CenterType.UNDEFINED);

        nameView.setUser(user, CenterType.UNDEFINED);

        //个性签名
        String impresa = this.user.getImpresa();
        // An empty or null signature clears the text and hides the view, so a recycled row never
        // shows the previous user's signature.
        if (!TextUtils.isEmpty(impresa)) {
            impressionView.setText(impresa);
            impressionView.setVisibility(View.VISIBLE);
        } else {
            impressionView.setText("");
            impressionView.setVisibility(View.GONE);
        }
    }
}

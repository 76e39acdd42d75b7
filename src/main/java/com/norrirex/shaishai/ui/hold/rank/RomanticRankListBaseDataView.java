/*
 * Row view for the romantic ranking list, pairing a VIP user with a model user and showing a score
 * bar between them. Each constructor calls init, which inflates the subclass layout from
 * getLayoutId into this view, looks up the child views and, outside edit mode, takes the image
 * loader from the hosting context. Callers then fill a row with setVipData, setModelData and
 * setScore, and may toggle the divider. The avatars load through imageWorker, so at runtime the
 * context must implement ImageWorkerWrapper.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.jaldezo.toolkit.ui.custom.HorizontalProgressBar;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

/**
 * 浪漫之旅排行榜数据行
 */
public abstract class RomanticRankListBaseDataView extends RelativeLayout {

    protected Context context;
    protected Resources resources;

    protected ImageWorker imageWorker;
    /**
     * Pixel size read from common_user_avatar_size and handed to both avatars as their loading
     * size.
     */
    protected int avatarSize;

    private MaskAvatarView vipAvatar; // VIP头像
    private ImageView tuhaoIcon; // 土豪标志
    private MaskAvatarView modelAvatar; // 模特头像

    private SnsTextView vipName; // VIP名字
    private SnsTextView modelName; // 模特名字
    private HorizontalProgressBar scoreBar; // 进度条
    private ImageView scoreArrow; // 分数箭头
    private TextView scoreText; // 分数

    private View divider; // 分割线

    private User vipUser;
    private User modelUser;

    /**
     * 子类须提供layoutId具体实现
     * 
     */
    protected abstract int getLayoutId();

    public RomanticRankListBaseDataView(Context context) {
        super(context);
        init(context, null);
    }

    public RomanticRankListBaseDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RomanticRankListBaseDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Runs inside the superclass constructor, before subclass field initializers. Subclasses
     * therefore override it, call super.init first and then find their extra views; getLayoutId
     * must not depend on subclass fields.
     */
    protected void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.resources = context.getResources();

        avatarSize = resources.getDimensionPixelSize(R.dimen.common_user_avatar_size);

        // Attaches the inflated layout to this view, so the id lookups below search within it.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        setBackgroundResource(R.drawable.card_body_offwhite);
        setPadding(0, 0, 0, 0);

        vipAvatar = (MaskAvatarView) view.findViewById(R.id.maskimage_romantic_ranklist_vip_avatar);
        tuhaoIcon = (ImageView) view.findViewById(R.id.image_romantic_ranklist_tuhao_icon);
        modelAvatar = (MaskAvatarView) view.findViewById(R.id.maskimage_romantic_ranklist_model_avatar);

        vipName = (SnsTextView) view.findViewById(R.id.text_romantic_ranklist_vip_name);
        modelName = (SnsTextView) view.findViewById(R.id.text_romantic_ranklist_model_name);
        scoreBar = (HorizontalProgressBar) view.findViewById(R.id.progressbar_romantic_ranklist_score);
        scoreArrow = (ImageView) view.findViewById(R.id.image_romantic_ranklist_score_arrow);
        scoreText = (TextView) view.findViewById(R.id.text_romantic_ranklist_score);

        divider = view.findViewById(R.id.view_romantic_ranklist_divider);

        // Skipped in the layout editor preview, where imageWorker stays null. At runtime a context
        // that is not an ImageWorkerWrapper fails here with a message naming that context.
        if (!isInEditMode()) {
            try {
                imageWorker = ((ImageWorkerWrapper) this.context).getImageWorker();
            } catch (ClassCastException e) {
                throw new ClassCastException(this.context.toString() + " must implment interface of ImageWorkerWrapper");
            }
        }
    }

    public void setVipData(User vipUser) {
        this.vipUser = vipUser;

        vipAvatar.setImageLoader(imageWorker, avatarSize);
        vipAvatar.setUser(this.vipUser, CenterType.VIP);

        vipName.setUser(this.vipUser, CenterType.VIP);

        // A missing counter hides the tuhao icon; otherwise it shows only when getTuhaottl is
        // above zero.
        User.VipCounter vipCounter = vipUser.getVipcounter();
        if (vipCounter == null) {
            tuhaoIcon.setVisibility(View.GONE);
        } else {
            tuhaoIcon.setVisibility(vipCounter.getTuhaottl() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setModelData(User modelUser) {
        this.modelUser = modelUser;

        modelAvatar.setImageLoader(imageWorker, avatarSize);
        modelAvatar.setUser(this.modelUser, CenterType.MODEL);

        modelName.setUser(this.modelUser, CenterType.MODEL);
    }

    /**
     * rank is ignored here and displayed by subclasses. The score is rounded to a whole number, so
     * 12.5 shows "13" and 12.4 shows "12". The arrow becomes selected once progress reaches 1.
     */
    public void setScore(int rank, float progress, double score) {
        scoreText.setText("" + Math.round(score));
        scoreBar.setProgress(progress);
        scoreArrow.setSelected(progress >= 1);
    }

    /**
     * Hiding uses INVISIBLE so the row keeps its height. Because of the early return, a divider
     * that starts GONE stays GONE when asked to hide, since it already counts as not visible.
     */
    public void setDividerVisible(boolean isVisible) {
        boolean currentVisible = (divider.getVisibility() == View.VISIBLE);
        if (isVisible == currentVisible) {
            return;
        }

        if (isVisible) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }
    }

}

/*
 * Row view for the VIP ranking list, showing a user's avatar, name, impression text, counts, a key
 * score bar, a strip of photos and a follow button. Constructors call init, which inflates the
 * subclass layout, collects the photo ImageViews from their panel and, outside edit mode, wires
 * click listeners and takes the image loader from the context. A row is filled with setVipData,
 * setKeyScore and setIdPhotos. The follow button runs a FollowTask whose callback updates the
 * stored user, the button and an optional listener; detaching cancels photo loads and that task.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.LayoutParamsUtil;
import com.norrirex.shaishai.ui.FollowChangedListener;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.feed.waterfall.VipIDPhotoAlbumActivity;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.model.follow.FollowCallback;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.HorizontalProgressBar;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

import java.util.ArrayList;

/**
 * VIP排行榜数据行
 */
public abstract class VipRankListBaseDataView extends RelativeLayout {

    protected Context context;
    protected Resources resources;

    protected ImageWorker imageWorker;
    protected int avatarSize;

    private MaskAvatarView vipAvatar; // VIP头像
    private ImageView tuhaoIcon; // 土豪标志
    private SnsTextView vipName; // 用户名
    private ImageButton followButton; // 关注按钮

    private TextView keyName; // 关键指标名
    private HorizontalProgressBar keyScoreBar; // 关键指标进度条
    private TextView scoreValue; // 关键指标分数
    private TextView idModelCount; // IDModel数量
    private TextView idPhotoCount; // 上镜照片数量
    private TextView impressionText; // 印象标签
    private ViewGroup idPhotoPanel; // 上镜照片ViewGroup
    /**
     * Filled once in init from the panel's ImageView children in child order; its size is the
     * number of photo slots setIdPhotos can fill.
     */
    private ArrayList<ImageView> idPhotoViews; // 上镜照片

    private View divider; // 分割线

    /**
     * Last user given to setVipData; the follow and album click handlers read it.
     */
    private User vipUser;

    private FollowTask followTask;
    /**
     * Created on the first follow click and reused by every later FollowTask.
     */
    private FollowResultCallback followCallback;

    /**
     * Told the user id and op after a successful follow or unfollow; nothing extra happens while
     * it is null.
     */
    private FollowChangedListener listener;
    private AlbumClickListener albumClickListener;

    /**
     * 子类须提供layoutId之具体实现
     * 
     */
    protected abstract int getLayoutId();

    public VipRankListBaseDataView(Context context) {
        super(context);
        init(context, null);
    }

    public VipRankListBaseDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VipRankListBaseDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Runs inside the superclass constructor, before subclass fields are initialized; subclasses
     * call super.init first and then look up their own views.
     */
    protected void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.resources = context.getResources();

        avatarSize = resources.getDimensionPixelSize(R.dimen.common_user_avatar_size);

        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        setBackgroundResource(R.drawable.card_body_offwhite);
        setPadding(0, 0, 0, 0);

        LayoutParamsUtil.setMatchWidthWrapHeight(this);

        vipAvatar = (MaskAvatarView) view.findViewById(R.id.maskimage_vip_ranklist_vip_avatar);
        tuhaoIcon = (ImageView) view.findViewById(R.id.image_vip_ranklist_tuhao_icon);
        vipName = (SnsTextView) view.findViewById(R.id.text_vip_ranklist_vip_name);
        followButton = (ImageButton) view.findViewById(R.id.imagebtn_vip_ranklist_follow);

        keyName = (TextView) view.findViewById(R.id.text_vip_ranklist_key_name);
        keyScoreBar = (HorizontalProgressBar) view.findViewById(R.id.progressbar_vip_ranklist_key_score);
        scoreValue = (TextView) view.findViewById(R.id.text_vip_ranklist_score_value);
        idModelCount = (TextView) view.findViewById(R.id.text_vip_ranklist_idmodel_count);
        idPhotoCount = (TextView) view.findViewById(R.id.text_vip_ranklist_idphoto_count);
        impressionText = (TextView) view.findViewById(R.id.text_vip_ranklist_vip_impresa);

        divider = view.findViewById(R.id.view_vip_ranklist_divider);

        idPhotoPanel = (ViewGroup) view.findViewById(R.id.panel_vip_ranklist_idphotos);
        idPhotoViews = new ArrayList<ImageView>();
        // Only direct children are scanned, and children that are not ImageViews are skipped, so
        // nested or other views never become photo slots.
        int count = idPhotoPanel.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = idPhotoPanel.getChildAt(i);
            if (child instanceof ImageView) {
                idPhotoViews.add((ImageView) child);
            }
        }

        // In the layout preview no click listeners are set and imageWorker stays null.
        if (!isInEditMode()) {
            albumClickListener = new AlbumClickListener();
            followButton.setOnClickListener(new FollowClickListener());

            bindImageWorker();
        }
    }

    /**
     * The context must implement ImageWorkerWrapper; otherwise a ClassCastException naming the
     * context is thrown from the constructor.
     */
    private void bindImageWorker() {
        try {
            imageWorker = ((ImageWorkerWrapper) context).getImageWorker();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implment interface of ImageWorkerWrapper");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (idPhotoViews != null) {
            for (ImageView imageView : idPhotoViews) {
                ImageWorker.cancelWork(imageView);
            }
        }
        TaskUtil.cancelTask(followTask);
    }

    public void setVipData(User vipUser) {
        this.vipUser = vipUser;

        vipAvatar.setImageLoader(imageWorker, avatarSize);
        vipAvatar.setUser(this.vipUser, CenterType.VIP);

        vipName.setUser(this.vipUser, CenterType.VIP);

        // An empty or null impresa clears the text and hides it with GONE, so a reused row does
        // not keep the previous user's text.
        String impresa = this.vipUser.getImpresa();
        if (!TextUtils.isEmpty(impresa)) {
            impressionText.setText(impresa);
            impressionText.setVisibility(View.VISIBLE);
        } else {
            impressionText.setText("");
            impressionText.setVisibility(View.GONE);
        }

        // The button's selected state mirrors whether the user is already followed.
        followButton.setSelected(this.vipUser.isHasFollowed());

        // Without a counter both counts show "0" and the tuhao icon is hidden; with one, the
        // counts are printed as they are and the icon appears only when getTuhaottl is above zero.
        User.VipCounter vipCounter = this.vipUser.getVipcounter();
        if (vipCounter == null) {
            idModelCount.setText("0");
            idPhotoCount.setText("0");
            tuhaoIcon.setVisibility(View.GONE);
        } else {
            idModelCount.setText("" + vipCounter.getIdmodelCount());
            idPhotoCount.setText("" + vipCounter.getIdphotoCount());
            tuhaoIcon.setVisibility(vipCounter.getTuhaottl() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * rank is unused here and written by subclasses. The score is rounded, so 87.6 shows "88".
     */
    public void setKeyScore(int rank, float progress, String keyName, double score) {
        this.keyName.setText(keyName);
        scoreValue.setText("" + Math.round(score));
        keyScoreBar.setProgress(progress);
    }

    /**
     * Filled slots load their url at cropSize and open the album on click; slots beyond the photo
     * count get the placeholder and lose their listener. With three slots and two urls, slots 0
     * and 1 load photos[0] and photos[1] and slot 2 shows the placeholder; null photos clears
     * every slot.
     */
    public void setIdPhotos(String[] photos, int cropSize) {
        final int size = idPhotoViews.size();
        final int photoCount = (photos == null) ? 0 : photos.length;
        for (int i = 0; i < size; i++) {
            ImageView imageView = idPhotoViews.get(i);
            if (i < photoCount) {
                ImageHelper.loadUrlSized(imageWorker, imageView, photos[i], cropSize, R.drawable.idphoto_placeholder);
                imageView.setOnClickListener(albumClickListener);
            } else {
                imageView.setImageResource(R.drawable.idphoto_placeholder);
                imageView.setOnClickListener(null);
            }
        }
    }

    /**
     * Hiding uses INVISIBLE so the row keeps its height; a divider that starts GONE stays GONE
     * when asked to hide, because it already counts as not visible.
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

    // -----------内部类-----------

    private class FollowClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (followCallback == null) {
                followCallback = new FollowResultCallback();
            }

            FollowTask.FollowParams params = new FollowTask.FollowParams();
            // vipUser is read directly, so setVipData must have run before the button can be
            // clicked.
            params.followerId = vipUser.getId();
            // 已关注则取消关注(2)，否则关注(1)
            if (vipUser.isHasFollowed()) {
                params.op = 2;
            } else {
                params.op = 1;
            }

            // Any earlier follow task is handed to cancelTask before the new one is built.
            TaskUtil.cancelTask(followTask);
            followTask = new FollowTask(context, followCallback);
            followTask.execute(params);
        }
    }

    private class FollowResultCallback extends FollowCallback {
        @Override
        public void onFollowed(FollowTask.FollowResult result) {
            // The stored flag follows the op in the result: op 1 marks the user followed and any
            // other op unfollowed, so the next click sends the opposite op.
            if (vipUser != null) {
                vipUser.setHasFollowed((result.op == 1));
            }

            followButton.setSelected(result.op == 1);
            if (listener != null) {
                listener.onFollowChanged(vipUser.getId(), result.op);
            }
        }

        @Override
        public void onNotFollowed(FollowTask.FollowResult result) {
            // Only the button is reset from the result's op; the stored user's flag is left alone.
            followButton.setSelected(result.op == 1);
        }

        @Override
        public void onError(int errno) {
            // Shows a toast only; the button and the stored user keep their previous state.
            ToastUtils.showToastRes(context, R.string.operation_failed);
        }
    }

    private class AlbumClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens VipIDPhotoAlbumActivity with the whole user under "extra_user"; clicks before
            // setVipData are ignored.
            if (vipUser != null) {

                Intent intent = new Intent(context, VipIDPhotoAlbumActivity.class);
                intent.putExtra("extra_user", vipUser);
                context.startActivity(intent);
            }
        }
    }
}

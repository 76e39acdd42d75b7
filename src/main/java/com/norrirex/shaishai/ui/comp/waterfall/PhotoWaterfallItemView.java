/*
 * Renders one photo card in a multi-column waterfall and handles its taps. Construction inflates
 * the layout named by getLayoutId, finds the child views and wires one shared click listener and
 * one long-click listener. setImageParams must then supply the ImageWorker and container width
 * before bind sizes the image from the photo's aspect ratio and fills names, text, counts and the
 * liked state. A tap on the like panel starts a LikeTask whose callback broadcasts the new count
 * through countObservable to the registered CountObservers, and updates this card only while it
 * still shows that photo. Subclasses adjust behaviour through the protected hooks.
 */
package com.norrirex.shaishai.ui.comp.waterfall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Observable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.like.LikeTask;
import com.norrirex.shaishai.model.like.LikeTaskCallback;
import com.norrirex.shaishai.ui.comp.misc.ReportDialogFragment;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.feed.viewer.SinglePhotoViewerActivity;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;

/**
 * 表示落地流中的一个Item项.
 * 
 *
 */
public class PhotoWaterfallItemView extends LinearLayout {
    protected Context context;
    
    protected ImageView photoView;
    protected SnsTextView modelNameView;
    protected ViewGroup toUserPanel;
    protected SnsTextView toUserNameView;
    protected TextView timeView;
    protected SnsTextView photoTextView;
    protected ViewGroup likePanel;
    protected TextView likeCountView;
    protected ViewGroup commentPanel;
    protected TextView commentCountView;
    
    protected Photo photo;
    protected User ownerUser;
    protected User toUser;
    
    protected ItemClickListener clickListener;
    protected ItemLongClickListener longClickListener;
    protected LikeResultCallback likeCallback;
    
    protected ImageWorker imageWorker;
    /**
     * The width left for the image, which is the container width minus this view's horizontal
     * padding. It stays 0 until setImageParams runs.
     */
    protected int contentWidth;
    
    /**
     * Created with the view and final, so observers can register before any bind.
     */
    protected final CountObservable countObservable = new CountObservable();
    
    public PhotoWaterfallItemView(Context context) {
        super(context);
        initView(context, null);
    }
    
    public PhotoWaterfallItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    
    /**
     * Runs from the base constructors, before any subclass field initialisers. Overrides must call
     * super first, because the child views exist only after it.
     */
    protected void initView(Context context, AttributeSet attrs) {
        this.context = context;
        
        // Any layout returned by getLayoutId must still contain each id looked up below. The
        // listener setup dereferences photoView, likePanel and commentPanel.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        setOrientation(HORIZONTAL);
        
        photoView = (ImageView) findViewById(R.id.image_waterfall_item_photo_image);
        modelNameView = (SnsTextView) findViewById(R.id.text_waterfall_item_model_name);
        toUserPanel = (ViewGroup) findViewById(R.id.panel_waterfall_item_touser);
        toUserNameView = (SnsTextView) findViewById(R.id.text_waterfall_item_touser_name);
        timeView = (TextView) findViewById(R.id.text_waterfall_item_photo_time);
        photoTextView = (SnsTextView) findViewById(R.id.text_waterfall_item_photo_text);
        likePanel = (ViewGroup) findViewById(R.id.panel_waterfall_item_like);
        likeCountView = (TextView) findViewById(R.id.text_waterfall_item_like_count);
        commentPanel = (ViewGroup) findViewById(R.id.panel_waterfall_item_comment);
        commentCountView = (TextView) findViewById(R.id.text_waterfall_item_comment_count);
        
        clickListener = new ItemClickListener();
        longClickListener = new ItemLongClickListener();
        // photoView, likePanel and commentPanel share clickListener, which dispatches on view id;
        // only photoView gets the long-click listener.
        photoView.setOnClickListener(clickListener);
        photoView.setOnLongClickListener(longClickListener);
        likePanel.setOnClickListener(clickListener);
        commentPanel.setOnClickListener(clickListener);
        modelNameView.setEllipsize(TextUtils.TruncateAt.END);
        photoTextView.setEllipsize(TextUtils.TruncateAt.END);
    }
    
    /**
     * Hook for subclasses to swap the layout. It is called during construction, so it must not
     * depend on subclass fields.
     */
    protected int getLayoutId() {
        return R.layout.waterfall_photo_item;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Asks ImageWorker to cancel any pending load aimed at photoView once the card leaves the
        // window.
        ImageWorker.cancelWork(photoView);
    }
    
    /**
     * @param width 布局容器宽度.
     */
    public void setImageParams(ImageWorker worker, int width) {
        // Must run before bind. For example, width 360 with 10 px padding on each side gives a
        // contentWidth of 340.
        this.imageWorker = worker;
        contentWidth = width - getPaddingLeft() - getPaddingRight();
    }
    
    public void registerCountObserver(CountObserver obs) {
        // Observers receive every count change from likes made through this view, whatever photo
        // id it carries.
        countObservable.registerObserver(obs);
    }
    
    public void bind(Photo photo, User owUser, User toUser) {
        this.photo = photo;
        this.ownerUser = owUser;
        this.toUser = toUser;
        
        // The height keeps the photo's aspect ratio at contentWidth and is truncated: at 340 wide,
        // an 800x600 photo gives 255.
        int height = (int) (contentWidth * (float) this.photo.getHeight() / this.photo.getWidth());
        
        // 调整显示尺寸
        ViewGroup.LayoutParams params = photoView.getLayoutParams();
        // params are reassigned only when the height differs, so a recycled card bound to a photo
        // of the same height does not request a new layout.
        if (params.height != height) {
            params.height = height;
            photoView.setLayoutParams(params);
        }
        
        // 加载到视图
        ImageHelper.loadPhotoSized(imageWorker, photoView, this.photo, contentWidth, height, true);
        
        // 用户名
        modelNameView.setSnsUser(this.ownerUser, CenterType.MODEL);
        timeView.setText(DateUtils.formatMessageTime(DateUtils.parseTimestamp(this.photo.getCreatetime()) * 1000L));
        // toUser is optional. When it is null the label is cleared and the whole panel is hidden,
        // so a recycled card does not keep the previous recipient.
        if (this.toUser != null) {
            toUserNameView.setSnsText(
                    context.getString(R.string.waterfall_of_touser_label),
                    new SnsTextView.SnsTextSpec(this.toUser, CenterType.VIP));
            toUserPanel.setVisibility(View.VISIBLE);
        } else {
            toUserNameView.setText("");
            toUserPanel.setVisibility(View.GONE);
        }
        
        // 照片描述
        String photoText = this.photo.getText();
        // An empty or null description hides the text view and clears it, for the same recycling
        // reason.
        if (!TextUtils.isEmpty(photoText)) {
            photoTextView.setVisibility(View.VISIBLE);
            photoTextView.setSnsText(photoText);
        } else {
            photoTextView.setVisibility(View.GONE);
            photoTextView.setText("");
        }
        
        // The counts and the liked flag are refreshed together. The liked flag becomes likePanel's
        // selected state, which toggleLike reads to block a second like.
        Photo.Counter counter = this.photo.getCounter();
        if (counter != null) {
            // 点赞数
            int likes = counter.getLikeCount();
            // Counts of zero or below show as "0", and a missing counter shows both counts as 0.
            likeCountView.setText(likes > 0 ? likes + "" : "0");
            // 评论数
            int comments = counter.getCommentCount();
            commentCountView.setText(comments > 0 ? comments + "" : "0");
        } else {
            likeCountView.setText("0");
            commentCountView.setText("0");
        }
        
        // 是否赞过
        likePanel.setSelected(this.photo.isHasLiked());
    }
    
    private class ItemClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // A photo tap goes to the onPhotoClick hook, the like panel sends a like, and the
            // comment panel opens the viewer.
            switch (v.getId()) {
            case R.id.image_waterfall_item_photo_image:
                onPhotoClick(v);
                break;
                
            case R.id.panel_waterfall_item_like:
                toggleLike(v);
                break;
                
            case R.id.panel_waterfall_item_comment:
                openPhotoViewer(v);
                break;
                
            default:
                break;
            }
        }
    }
    
    /**
     * Empty hook for a photo tap; subclasses override it to react.
     */
    protected void onPhotoClick(View v) {
        // do nothing
    }
    
    /**
     * Returns true, consuming the long press, only when the context is a FragmentActivity that can
     * show the report dialog. Otherwise it returns false and the press is not consumed.
     */
    protected boolean reportPhoto(View v) {
        boolean result = false;
        if (context instanceof FragmentActivity) {
            ReportDialogFragment.newInstance(
                    photo.getId(), ReportDialogFragment.ReportTargetType.PHOTO)
                    .showDialog(((FragmentActivity) context).getSupportFragmentManager());
            result = true;
        }
        return result;
    }
    
    private class ItemLongClickListener implements OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            boolean result = false;
            // Only the photo image reports; any other id leaves the long press unconsumed.
            switch (v.getId()) {
            case R.id.image_waterfall_item_photo_image:
                result = reportPhoto(v);
                break;
                
            default:
                break;
            }
            return result;
        }
    }
    
    protected void openPhotoViewer(View v) {
        // The viewer receives the photo id under the same extra key that PhotoClickListener uses.
        Intent intent = new Intent(context, SinglePhotoViewerActivity.class);
        intent.putExtra("extra_photo_id", photo.getId());
        // The viewer is started for a result only from an Activity context. From any other context
        // the intent is built but not started.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 96);
        }
    }
    
    protected void toggleLike(View v) {
        // Only an unselected panel sends a like, and there is no unlike path here. The callback is
        // created once and reused by later tasks.
        if (!v.isSelected()) {
            if (likeCallback == null) {
                likeCallback = new LikeResultCallback();
            }
            new LikeTask(context, likeCallback).execute(photo.getId());
        }        
    }
    
    private class LikeResultCallback extends LikeTaskCallback {
        @Override
        public void onData(LikeTask.LikeResult t) {
            // Observers hear about every result first, even when this card has since been rebound
            // to another photo.
            countObservable.dispatchCountChanged(t.photoid, t.count);
            
            // Cards are recycled, so the count and the selected state change only if the card
            // still shows the liked photo.
            if (photo.getId() == t.photoid) {
                // 更新UI
                likeCountView.setText("" + t.count);
                likePanel.setSelected(true);
            }
        }
        
        @Override
        public void onEmpty(LikeTask.LikeResult t) {
            // An empty result still marks the panel as liked, without touching the count, if the
            // view still shows that photo.
            if (photo.getId() == t.photoid) {
                likePanel.setSelected(true);
            }
        }
    }
    
    /**
     * 注册监听器以跟踪当前照片信息Counter的变动状况.
     */
    public static abstract class CountObserver {
        /**
         * 照片Counter变更.
         * @param pid 照片ID.
         * @param cnt 当前Like总数.
         */
        public void onCountChanged(int pid, int cnt) {
            // do nothing by default
        }
    }
    
    /**
     * A non-static inner class, so each instance belongs to one item view and its observer list
     * lives as long as that view.
     */
    public class CountObservable extends Observable<CountObserver> {
        public void dispatchCountChanged(int pid, int cnt) {
            // Locks mObservers, the list held by android.database.Observable, and walks it from
            // the end. An observer that unregisters itself during its callback therefore does not
            // shift the ones still to be called.
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onCountChanged(pid, cnt);
                }
            }                        
        }
    }
}

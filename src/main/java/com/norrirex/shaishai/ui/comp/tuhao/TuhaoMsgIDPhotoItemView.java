/*
 * Shows one ID-photo notification row: the tuhao user's avatar and name, a sentence naming the
 * model user, a thumbnail sized to the photo's aspect ratio and the message time. initView caches
 * an avatar size and a screen-based cap for the thumbnail, inflates the layout and, outside edit
 * mode, takes the ImageWorker from the context and attaches a PhotoClickListener to the thumbnail.
 * That listener reads the package-private context and photo fields of this view when tapped, so
 * bind must store photo for taps to open the viewer.
 */
package com.norrirex.shaishai.ui.comp.tuhao;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.TuhaoMsg;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;
import com.jaldezo.toolkit.util.DeviceUtil;

public class TuhaoMsgIDPhotoItemView extends FrameLayout {
    /**
     * Package-private, together with photo, because PhotoClickListener reads both from this view.
     */
    Context context;
    private Resources resources;
    
    private MaskAvatarView avatarView;
    private SnsTextView nameView;
    private SnsTextView modelNameView;
    private ImageView photoView;
    private TextView timeView;
    
    private ImageWorker imageWorker;
    private int avatarSize;
    /**
     * Upper bound for the thumbnail's longer side, in pixels.
     */
    private int photoMaxSize;
    
    private TuhaoMsg msg;
    private User tuhaoUser;
    private User modelUser;
    Photo photo;
    
    public TuhaoMsgIDPhotoItemView(Context context) {
        super(context);
        initView(context, null);
    }
    
    public TuhaoMsgIDPhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    
    public TuhaoMsgIDPhotoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }
    
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        resources = context.getResources();
        // photoMaxSize is the screen width divided by 200, less 0.1, rounded up and multiplied by
        // 100. A width of 1080 gives 5.3, then 6, then 600; a width of 800 gives 3.9, then 4, then
        // 400.
        avatarSize = resources.getDimensionPixelSize(R.dimen.common_user_avatar_size);
        // 照片信息显示最大尺寸
        photoMaxSize = (int) Math.ceil(DeviceUtil.getScreenSize(context).x / 200.f - 0.1f) * 100;

        LayoutInflater.from(context).inflate(R.layout.tuhao_idphoto_dynamic_item, this, true);
        
        avatarView = (MaskAvatarView) findViewById(R.id.maskimage_tuhao_idphoto_dynamic_tuhao_avatar);
        nameView = (SnsTextView) findViewById(R.id.text_tuhao_idphoto_dynamic_tuhao_name);
        modelNameView = (SnsTextView) findViewById(R.id.text_tuhao_idphoto_dynamic_model_name);
        photoView = (ImageView) findViewById(R.id.image_tuhao_idphoto_dynamic_photo);
        timeView = (TextView) findViewById(R.id.text_tuhao_idphoto_dynamic_msg_createtime);
        
        if (!isInEditMode()) {
            // In edit mode no worker is taken and photoView gets no click listener.
            bindImageWorker();
            setupListeners();
        }
    }
    
    private void bindImageWorker() {
        try {
            imageWorker = ((ImageWorkerWrapper)context).getImageWorker();
        } catch (ClassCastException x) {
            // Fails construction with a message naming the context when it does not implement
            // ImageWorkerWrapper.
            throw new ClassCastException(
                    context.toString() + " must implement interface of ImageWorkerWrapper");
        }
    }
    
    private void setupListeners() {
        // The listener holds this view rather than a photo, so one listener serves every later
        // bind.
        photoView.setOnClickListener(new PhotoClickListener(this));
    }
    
    /**
     * 设置数据, 防止富二代信息为空
     * @param msg
     * @param tuhao 富二代用户
     * @param model 模特用户
     */
    public void bind(TuhaoMsg msg, User tuhao, User model, Photo photo) {
        // photo is stored before the null check. A bind rejected for a missing message or user
        // still leaves photo set, and a tap then opens the viewer for it, while the other child
        // views keep their old content.
        this.msg = msg;
        this.tuhaoUser = tuhao;
        this.modelUser = model;
        this.photo = photo;
        
        if (this.msg == null
                || this.tuhaoUser == null || this.modelUser == null
                || this.photo == null) {
            return;
        }
        
        avatarView.setImageLoader(imageWorker, avatarSize);
        avatarView.setUser(tuhaoUser, CenterType.VIP);
        // 缩略图显示大小
        // 动态调整缩略图
        int photoWidth = this.photo.getWidth();
        int photoHeight = this.photo.getHeight();
        int displayWidth;
        int displayHeight;
        // The longer side is capped at photoMaxSize and the other side is scaled to keep the
        // aspect ratio, rounded by adding 0.5 before truncation. With a 600 cap, 1600x1200 gives
        // 600x450. A 300x300 photo stays 300x300 because min never enlarges, and square photos
        // take the else branch.
        if (photoWidth > photoHeight) {
            displayWidth = Math.min(photoMaxSize, photoWidth);
            displayHeight = (int) (displayWidth * (float) photoHeight / photoWidth + 0.5);
        } else {
            displayHeight = Math.min(photoMaxSize, photoHeight);
            displayWidth = (int) (displayHeight * (float) photoWidth / photoHeight + 0.5);
        }
        // 调整显示尺寸
        ViewGroup.LayoutParams params = photoView.getLayoutParams();
        // The computed box is written into photoView's own params before the load, so the view and
        // the requested image share the same size.
        params.width = displayWidth;
        params.height = displayHeight;
        photoView.setLayoutParams(params);
        // 加载到视图
        ImageHelper.loadPhotoSized(imageWorker, photoView, this.photo, displayWidth, displayHeight, true);
        
        nameView.setSnsUser(tuhaoUser, CenterType.VIP);
        // The model name span sits between a prefix and a suffix string, forming one sentence in
        // the row.
        modelNameView.setSnsText("获得了来自",
                new SnsTextView.SnsTextSpec(modelUser, CenterType.MODEL),
                "的1张ID照");
        // The 1000L literal keeps the product in long arithmetic before formatting.
        timeView.setText(DateUtils.formatMessageTime(DateUtils.parseTimestamp(msg.getCreatetime()) * 1000L));
    }
}

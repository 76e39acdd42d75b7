/*
 * Shows one gift notification row: the tuhao user's avatar and name, the model user after a fixed
 * prefix, a gift thumbnail, the count and the message time. Each constructor calls initView, which
 * caches pixel sizes, inflates the row layout into this frame and looks up the child views once.
 * Outside edit mode it then takes the ImageWorker from the hosting context, and bind later hands
 * that worker to the avatar and gift image loads. bind fills the views only when the message and
 * both users are present.
 */
package com.norrirex.shaishai.ui.comp.tuhao;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.TuhaoMsg;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

/**
 * 打赏礼物通知信息.
 * 
 *
 */
public class TuhaoMsgGiftItemView extends FrameLayout {
    private Context context;
    private Resources resources;
    
    private MaskAvatarView avatarView;
    private SnsTextView nameView;
    private SnsTextView modelNameView;
    private TextView countView;
    private ImageView giftImage;
    private TextView timeView;
    
    private ImageWorker imageWorker;
    /**
     * Pixel sizes are read once from dimension resources: avatarSize for the avatar load and
     * thumbnailSize for the gift image load in bind.
     */
    private int avatarSize;
    private int thumbnailSize;
    
    private TuhaoMsg msg;
    private User tuhaoUser;
    private User modelUser;
    
    public TuhaoMsgGiftItemView(Context context) {
        super(context);
        initView(context, null);
    }
    
    public TuhaoMsgGiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    
    public TuhaoMsgGiftItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }
    
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        
        resources = context.getResources();
        avatarSize = resources.getDimensionPixelSize(R.dimen.common_user_avatar_size);
        thumbnailSize = resources.getDimensionPixelSize(R.dimen.dynamic_gift_thumbnail_size);
        
        LayoutInflater.from(context).inflate(R.layout.tuhao_gift_dynamic_item, this, true);
        
        avatarView = (MaskAvatarView) findViewById(R.id.maskimage_tuhao_gift_dynamic_tuhao_avatar);
        nameView = (SnsTextView) findViewById(R.id.text_tuhao_gift_dynamic_tuhao_name);
        modelNameView = (SnsTextView) findViewById(R.id.text_tuhao_gift_dynamic_model_name);
        countView = (TextView) findViewById(R.id.text_tuhao_gift_dynamic_gift_count);
        giftImage = (ImageView) findViewById(R.id.image_tuhao_gift_dynamic_gift);
        timeView = (TextView) findViewById(R.id.text_tuhao_gift_dynamic_msg_createtime);
        
        // Skipped in edit mode, so a layout preview never tries the ImageWorkerWrapper cast and
        // imageWorker stays null there.
        if (!isInEditMode()) {
            bindImageWorker();
            setupListeners();
        }
    }
    
    /**
     * The hosting context must implement ImageWorkerWrapper. A failed cast is rethrown with a
     * message naming the context, so construction itself fails.
     */
    private void bindImageWorker() {
        try {
            imageWorker = ((ImageWorkerWrapper)context).getImageWorker();
        } catch (ClassCastException x) {
            throw new ClassCastException(
                    context.toString() + " must implement interface of ImageWorkerWrapper");
        }
    }
    
    /**
     * Left empty in this row; no child view gets a listener.
     */
    private void setupListeners() {
        // do nothing
    }
    
    /**
     * 设置数据, 防止富二代信息为空
     * @param msg
     * @param tuhao 富二代用户
     * @param model 模特用户
     */
    public void bind(TuhaoMsg msg, User tuhao, User model, MatrixItem photo) {
        // The fields are assigned before the null check. A rejected bind still replaces the stored
        // message and users, while the child views keep what they showed before.
        this.msg = msg;
        this.tuhaoUser = tuhao;
        this.modelUser = model;
        
        if (this.msg == null
                || this.tuhaoUser == null || this.modelUser == null) {
            return;
        }
        
        // photo is not part of the null check above; it is passed as given to ImageHelper.loadGift
        // together with thumbnailSize.
        avatarView.setImageLoader(imageWorker, avatarSize);
        avatarView.setUser(tuhaoUser, CenterType.VIP);
        // 加载礼物缩略图
        ImageHelper.loadGift(imageWorker, giftImage, photo, thumbnailSize);
        nameView.setSnsUser(tuhaoUser, CenterType.VIP);
        modelNameView.setSnsText("送给",
                new SnsTextView.SnsTextSpec(modelUser, CenterType.MODEL));
        // getIntdata2 is shown in the count view; concatenating with an empty string turns the int
        // into text, so 3 becomes "3".
        countView.setText("" + msg.getIntdata2());
        // The 1000L literal keeps the product in long arithmetic before formatMessageTime formats
        // it.
        timeView.setText(DateUtils.formatMessageTime(DateUtils.parseTimestamp(msg.getCreatetime()) * 1000L));
    }
}

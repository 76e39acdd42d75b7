/*
 * Shows one gift message in a feed list: the giver's avatar and name, the recipient after a "送给"
 * prefix, the gift image, a count and a relative creation time. All three constructors go through
 * init, which inflates the layout, looks up the child views and takes an image loader from the
 * hosting context. bind must be called after construction to fill the views, and it uses that
 * loader and the pixel sizes read in init. Outside the layout editor, the host context has to
 * implement ImageWorkerWrapper.
 */
package com.norrirex.shaishai.ui.feed.found;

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
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.DateUtils;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

/**
 * 发现 - 土豪校园点点 - 土豪送礼信息
 * 
 */
public class TuhaoMsgGiftItemView extends FrameLayout {
	private Context context;
	private ImageWorker imageWorker;
	private Resources resources;
	
	/**
	 * Both sizes are pixel values read once from dimension resources in init and reused on every
	 * bind.
	 */
	private int avatarSize;
	private int thumbnailSize;
	
	private MaskAvatarView avatarView;
	private SnsTextView tuhaoNameView;
	private SnsTextView modelNameView;
	private TextView giftCountView;
	private ImageView giftImageView;
	private TextView createTimeView;
	
	private TuhaoMsg msg;
	private User tuhaoUser;
	private User modelUser;
	

	public TuhaoMsgGiftItemView(Context context) {
		super(context);
		init(context, null);
	}
	
	public TuhaoMsgGiftItemView(Context context, AttributeSet set) {
		super(context, set);
		init(context, set);
	}

	public TuhaoMsgGiftItemView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		init(context, set);
	}
	
	
	private void init(Context context, AttributeSet set) {
		this.context = context;
		resources = context.getResources();
		
		// init variables
		avatarSize = resources.getDimensionPixelSize(
				R.dimen.common_user_avatar_size);
		thumbnailSize = resources.getDimensionPixelSize(
				R.dimen.dynamic_gift_thumbnail_size);
		
		// inflate layout & init components
		LayoutInflater.from(context).inflate(
				R.layout.tuhao_gift_dynamic_item, this, true);
		avatarView = (MaskAvatarView) findViewById(
				R.id.maskimage_tuhao_gift_dynamic_tuhao_avatar);
		tuhaoNameView = (SnsTextView) findViewById(
				R.id.text_tuhao_gift_dynamic_tuhao_name);
		modelNameView = (SnsTextView) findViewById(
				R.id.text_tuhao_gift_dynamic_model_name);
		giftCountView = (TextView) findViewById(
				R.id.text_tuhao_gift_dynamic_gift_count);
		giftImageView = (ImageView) findViewById(
				R.id.image_tuhao_gift_dynamic_gift);
		createTimeView = (TextView) findViewById(
				R.id.text_tuhao_gift_dynamic_msg_createtime);
		
		// In the layout editor the host context is not an ImageWorkerWrapper, so returning here
		// avoids the cast; imageWorker then stays null.
		if (isInEditMode()) return;	// work-around for designing
		
		initImageWorker();
		initExtras();
	}
	
	/**
	 * The cast failure is rethrown with the context's name in the message, so the required
	 * interface shows up in the crash.
	 */
	private void initImageWorker() {
		try {
			imageWorker = ((ImageWorkerWrapper) context).getImageWorker();
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() 
					+ " must implement interface of ImageWorkerWrapper");
		}	
	}
	
	private void initExtras() {
		
	}
	
	
	public void bind(TuhaoMsg msg, User tuhaoUser, User modelUser,
			MatrixItem item) {
		this.msg = msg;
		this.tuhaoUser = tuhaoUser;
		this.modelUser = modelUser;
		
		// If any of the three is null, the fields are still stored but no view is touched, so the
		// views keep their previous contents. item is not checked and goes straight to loadGift.
		if ((this.msg == null) || (this.tuhaoUser == null)
				|| (this.modelUser == null)) return;
		
		// The avatar receives the loader and its target size before the user it should show.
		avatarView.setImageLoader(imageWorker, avatarSize);
		avatarView.setUser(this.tuhaoUser, CenterType.VIP);
		ImageHelper.loadGift(imageWorker, giftImageView, item, thumbnailSize);
		tuhaoNameView.setUser(this.tuhaoUser, CenterType.VIP);
		modelNameView.setSnsText("送给", new SnsTextView.SnsTextSpec(this.modelUser,
				CenterType.MODEL));
		// Concatenating with "" turns the count into decimal text, so 3 becomes "3".
		giftCountView.setText(msg.getIntdata2() + "");
		createTimeView.setText(DateUtils.toRelativeTime(msg.getCreatetime()));
	}

}

/*
 * Shows one ID-photo message in a feed list: the giver's avatar and name, text around the
 * recipient, the photo and a relative creation time. init inflates the layout, finds the child
 * views and takes an image loader from the hosting context, and bind fills them afterwards. A size
 * bound derived from the screen width is computed once in init. bind resizes the photo view's
 * layout params to the photo's scaled size before asking ImageHelper to load the image at exactly
 * that width and height.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.DateUtils;
import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

/**
 * 发现 - 土豪校园点点 - ID图片上传信息
 * 
 */
public class TuhaoMsgIDPhotoItemView extends FrameLayout {
	Context context;
	private ImageWorker imageWorker;
	private Resources resources;
	
	private int avatarSize;
	private int photoMaxSize;
	
	private MaskAvatarView avatarView;
	private SnsTextView tuhaoNameView;
	private SnsTextView modelNameView;
	private ImageView photoView;
	private TextView createTimeView;
	
	private TuhaoMsg msg;
	private User tuhaoUser;
	private User modelUser;
	Photo photo;
	
	
	public TuhaoMsgIDPhotoItemView(Context context) {
		super(context);
		init(context, null);
	}

	public TuhaoMsgIDPhotoItemView(Context context, AttributeSet set) {
		super(context, set);
		init(context, set);
	}

	public TuhaoMsgIDPhotoItemView(Context context, AttributeSet set,
			int defStyle) {
		super(context, set, defStyle);
		init(context, set);
	}
	
	private void init(Context _context, AttributeSet _set) {
		this.context = _context;
		resources = context.getResources();
		
		// init variable
		avatarSize = resources.getDimensionPixelSize(
				R.dimen.common_user_avatar_size);
		// Screen width divided by 200, minus 0.1, rounded up, times 100. For example, 720 gives
		// 3.6 - 0.1 = 3.5, which rounds up to 4, so 400; 1080 gives 5.3, which rounds up to 6, so
		// 600.
		photoMaxSize = (int) Math.ceil((float) DeviceUtil.getScreenSize(context).x / 200f - 0.1f) * 100;
		
		// inflate layout & init components
		LayoutInflater.from(context).inflate(
				R.layout.tuhao_idphoto_dynamic_item, this, true);
		avatarView = (MaskAvatarView) findViewById(
				R.id.maskimage_tuhao_idphoto_dynamic_tuhao_avatar);
		tuhaoNameView = (SnsTextView) findViewById(
				R.id.text_tuhao_idphoto_dynamic_tuhao_name);
		modelNameView = (SnsTextView) findViewById(
				R.id.text_tuhao_idphoto_dynamic_model_name);
		photoView = (ImageView) findViewById(
				R.id.image_tuhao_idphoto_dynamic_photo);
		createTimeView = (TextView) findViewById(
				R.id.text_tuhao_idphoto_dynamic_msg_createtime);
		
		// In the layout editor the cast to ImageWorkerWrapper would fail, so setup stops here and
		// no listener is attached.
		if (isInEditMode()) return;	// work-around for designing
		
		initImageWorker();
		initListeners();
	}
	
	private void initImageWorker() {
		try {
			imageWorker = ((ImageWorkerWrapper) context).getImageWorker();
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() 
					+ " must implement interface of ImageWorkerWrapper");
		}
	}
	
	private void initListeners() {
		photoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
			
		});
	}
	
	public void bind(TuhaoMsg msg, User tuhaoUser, User modelUser,
			Photo photo) {
		this.msg = msg;
		this.tuhaoUser = tuhaoUser;
		this.modelUser = modelUser;
		this.photo = photo;
		
		// Unlike the gift view, a missing photo also skips all view updates, and the views keep
		// their previous contents.
		if ((this.msg == null) || (this.tuhaoUser == null)
				|| (this.modelUser == null) || (this.photo == null))
			return;
		
		avatarView.setImageLoader(imageWorker, avatarSize);
		avatarView.setUser(this.tuhaoUser, CenterType.VIP);
		
		// scale the longer side down to the max size, keeping the aspect ratio
		int rawPhotoWidth = photo.getWidth();
		int rawPhotoHeight = photo.getHeight();
		int expectedPhotoWidth;
		int expectedPhotoHeight;
		// Landscape photos are bounded by width; square and portrait photos by height. With a 400
		// bound, 1200x800 becomes width 400 and height 800*400/1200 + 0.5 = 267.2, which truncates
		// to 267. 600x900 becomes height 400 and width 267. A photo smaller than the bound keeps
		// its raw size.
		if (rawPhotoWidth > rawPhotoHeight) {
			expectedPhotoWidth = Math.min(photoMaxSize, rawPhotoWidth);
			expectedPhotoHeight = (int) ((float) rawPhotoHeight
					* expectedPhotoWidth / rawPhotoWidth + 0.5);
		} else {
			expectedPhotoHeight = Math.min(photoMaxSize, rawPhotoHeight);
			expectedPhotoWidth = (int) ((float) rawPhotoWidth
					* expectedPhotoHeight / rawPhotoHeight + 0.5);
		}
		// The existing params are changed in place and reassigned, so the view lays out at the
		// computed size before the image is requested.
		ViewGroup.LayoutParams params = photoView.getLayoutParams();
		params.width = expectedPhotoWidth;
		params.height = expectedPhotoHeight;
		photoView.setLayoutParams(params);
		
		ImageHelper.loadPhotoSized(imageWorker, photoView, photo,
				expectedPhotoWidth, expectedPhotoHeight, true);
		
		tuhaoNameView.setUser(this.tuhaoUser, CenterType.VIP);
		// The recipient's name sits between the two fixed strings.
		modelNameView.setSnsText("获得了来自", new SnsTextView.SnsTextSpec(this.modelUser,
				CenterType.MODEL), "的1张ID照");
		
		createTimeView.setText(DateUtils.toRelativeTime(msg.getCreatetime()));
	}
}

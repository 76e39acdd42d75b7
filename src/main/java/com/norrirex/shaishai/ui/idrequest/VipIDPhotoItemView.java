/*
 * Base row view that shows one photo with its model's avatar, name, caption and relative creation
 * time. Subclasses choose the layout through getLayoutResource, which the constructors reach
 * through init, so that layout must contain every view id looked up there. bind fills every shown
 * value on each call and sizes the image view to the photo's aspect ratio within maxImageWidth.
 * The image worker is taken lazily from the hosting context.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.LayoutParamsUtil;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public abstract class VipIDPhotoItemView extends RelativeLayout {
	/**
	 * Read by PhotoClickListener to start the viewer and by getImageWorker for its cast.
	 */
	protected Context context;
	protected Resources resources;
	
	protected ImageWorker imageWorker;
	
	protected int avatarSize;
	protected int maxImageWidth;
	
	/**
	 * Null until bind; PhotoClickListener checks it before opening the viewer.
	 */
	protected Photo photo;
	protected User user;
	
	protected ViewGroup contentView;
	
	protected SnsTextView modelNameView;
	protected TextView photoTextView;
	protected TextView createTimeView;
	protected MaskAvatarView avatarView;
	protected ImageView photoView;
	
	public VipIDPhotoItemView(Context context) {
		super(context);
		init(context, null);
	}

	public VipIDPhotoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public VipIDPhotoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Runs from every constructor, before any subclass constructor body or field initializer, so
	 * overrides must call super first and must not rely on their own initialized fields.
	 */
	protected void init(Context context, AttributeSet attrs) {
		this.context = context;
		resources = context.getResources();
		
		avatarSize = resources.getDimensionPixelSize(R.dimen.common_user_middle_avatar_size);
		// Steps in hundreds at about half the screen width: 1080 px gives 5.4 - 0.1 = 5.3, ceil 6,
		// so 600. The 0.1 keeps exact multiples of 200 from rounding up, so 1000 px gives 4.9,
		// ceil 5, so 500.
		maxImageWidth = (int) Math.ceil((float)DeviceUtil.getScreenSize(context).x / 200 - 0.1f) * 100;
		
		int layoutResource = getLayoutResource();
		// With attachToRoot true, inflate returns this view itself, so contentView is this layout
		// holding the inflated children.
		contentView = (ViewGroup) LayoutInflater.from(context).inflate(layoutResource, this, true);
		LayoutParamsUtil.setMatchWidthWrapHeight(this);
		
		modelNameView = (SnsTextView) contentView.findViewById(R.id.text_vip_idphoto_model_name);
		photoTextView = (TextView) contentView.findViewById(R.id.text_vip_idphoto_photo_text);
		createTimeView = (TextView) contentView.findViewById(R.id.text_vip_idphoto_createtime);
		avatarView = (MaskAvatarView) contentView.findViewById(R.id.maskimage_vip_idphoto_model_avatar);
		photoView = (ImageView) contentView.findViewById(R.id.image_vip_idphoto_photo);
		
		bindListeners();
	}
	
	private void bindListeners() {
		photoView.setOnClickListener(new PhotoClickListener(this));
	}

	protected abstract int getLayoutResource();
	
	public void bind(Photo photo, User user) {
		// Called for its side effect: the imageWorker field must be set before setImageLoader
		// below reads it.
		getImageWorker();
		
		this.photo = photo;
		this.user = user;
		
		avatarView.setImageLoader(imageWorker, avatarSize);
		avatarView.setUser(this.user, CenterType.MODEL);
		
		// 以图片的宽高为标准调整ImageView大小
		int width = this.photo.getWidth();
		int height = this.photo.getHeight();
		int viewWidth;
		int viewHeight;
		// The longer side is capped at maxImageWidth and the other side is scaled with rounding. A
		// 1200x800 photo with a 600 cap gives 600 wide and 800*600/1200 + 0.5 = 400.5, cast to 400
		// high. Smaller photos keep their own size, and square photos take the else branch. A 0x0
		// photo yields 0x0 because the NaN ratio casts to 0.
		if (width > height) {
			viewWidth = Math.min(maxImageWidth, width);
			viewHeight = (int)(height * (float)viewWidth / width + 0.5);
		} else {
			viewHeight = Math.min(maxImageWidth, height);
			viewWidth = (int)(width * (float)viewHeight / height + 0.5);
		}
		
		// getLayoutParams is non-null here because the photo view was inflated inside a parent.
		ViewGroup.LayoutParams lp = photoView.getLayoutParams();
		lp.width = viewWidth;
		lp.height = viewHeight;
		photoView.setLayoutParams(lp);
		ImageHelper.loadPhotoSized(imageWorker, photoView, this.photo, viewWidth, viewHeight, true);
		
		String text = this.photo.getText();
		
		photoTextView.setText(text);
		// A null or empty caption hides the text view; GONE, unlike INVISIBLE, also frees its
		// space.
		if (TextUtils.isEmpty(text)) {
			photoTextView.setVisibility(View.GONE);
		} else {
			photoTextView.setVisibility(View.VISIBLE);
		}
		
		modelNameView.setUser(this.user, CenterType.MODEL);
		createTimeView.setText(DateUtils.toRelativeTimeFromString(this.photo.getCreatetime()));
	}
	
	/**
	 * Fetched once from the context, which must implement ImageWorkerWrapper; if it does not, the
	 * cast fails and a ClassCastException naming the context is thrown.
	 */
	protected ImageWorker getImageWorker() {
		if (imageWorker == null) {
			try{
				ImageWorkerWrapper wrapper = (ImageWorkerWrapper) context;
				imageWorker = wrapper.getImageWorker();
			}catch(ClassCastException e){
				throw new ClassCastException(context + " must implement interface of ImageWorkerWrapper");
			}
		}
		
		return imageWorker;
	}

}

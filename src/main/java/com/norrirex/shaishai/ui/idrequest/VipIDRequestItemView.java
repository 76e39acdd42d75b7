/*
 * Row view for one sent ID request. bind stores the request, its gift item and its model, loads
 * the avatar, gift image and name, and then calls updateStatus. updateStatus derives the icons,
 * status text and re-ask button visibility from the request's status. The child views are found
 * once in init from the inflated layout, and the image worker is taken lazily from the context on
 * the first bind. Clicks on the re-ask button go to VipIDRequestItemClickListener, which receives
 * this view.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.IDRequest;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class VipIDRequestItemView extends FrameLayout {
	/**
	 * Package-visible like user, unlike the other fields, so other classes in this package can
	 * read them from the view.
	 */
	Context context;
	private Resources resources;
	
	private ImageWorker imageWorker;
	
	/**
	 * Pixel sizes read once from dimension resources and passed to the avatar loader and the gift
	 * loader.
	 */
	private int avatarSize;
	private int giftImageSize;
	
	private IDRequest request;
	private MatrixItem matrixItem;
	User user;
	
	private MaskAvatarView avatarView;
	private ImageView giftView;
	private ImageView expiredIconView;
	private IDRequestStatusView statusView;
	private ImageView arrowView;
	private SnsTextView modelNameView;
	private ImageButton reaskButton;
	
	public VipIDRequestItemView(Context context) {
		super(context);
		init(context, null);
	}

	public VipIDRequestItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public VipIDRequestItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	/**
	 * Private and called from every constructor, so subclasses cannot change the inflated layout
	 * or the views looked up here.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		resources = context.getResources();
		
		avatarSize = resources.getDimensionPixelSize(R.dimen.common_user_avatar_size);
		giftImageSize = resources.getDimensionPixelSize(R.dimen.idrequest_gift_image_size);
		
		// Inflated into this frame with attachToRoot true, so the returned view is this layout,
		// and its children hold the ids below.
		View view = LayoutInflater.from(context).inflate(R.layout.vip_idrequest_list_item, this, true);
		
		avatarView = (MaskAvatarView) view.findViewById(R.id.maskimage_vip_idrequest_model_avatar);
		
		giftView = (ImageView) view.findViewById(R.id.image_vip_idrequest_gift);
		expiredIconView = (ImageView) view.findViewById(R.id.image_vip_idrequest_expired_icon);
		statusView = (IDRequestStatusView) view.findViewById(R.id.text_vip_idrequest_expired_status);
		arrowView = (ImageView) view.findViewById(R.id.image_vip_idrequest_expired_arrow);
		
		modelNameView = (SnsTextView) view.findViewById(R.id.text_vip_idrequest_model_name);
		
		reaskButton = (ImageButton) view.findViewById(R.id.btn_vip_idrequest_to_reask);
		
		bindListeners();
	}
	
	private void bindListeners() {
		// The listener is built once with this view rather than with a request, so rebinding the
		// row does not create a new listener.
		reaskButton.setOnClickListener(new VipIDRequestItemClickListener(this));
	}
	
	public void bind(IDRequest request, MatrixItem matrixItem, User user) {
		// Ensures imageWorker is set before setImageLoader and loadGift read the field.
		getImageWorker();
		
		this.request = request;
		this.matrixItem = matrixItem;
		this.user = user;
		
		// matrixItem and user are null when the adapter had no matching lookup entry.
		avatarView.setImageLoader(imageWorker, avatarSize);
		avatarView.setUser(this.user, CenterType.MODEL);
		
		ImageHelper.loadGift(imageWorker, giftView, this.matrixItem, giftImageSize);
		
		modelNameView.setUser(this.user, CenterType.MODEL);
		
		// Called after request is set because it reads this.request.
		updateStatus();
	}
	
	/**
	 * Reviewing and pending are waiting: the expiry time is shown and re-ask is hidden. Recycled is
	 * expired. Responded and confirming are succeeded. Any other value keeps the defaults:
	 * resource 0 clears the images and background, the text is empty and the button is visible.
	 */
	private void updateStatus() {
		int status = request.getStatus();
		
		// The locals start from their defaults on each call, so every bind sets all five outputs
		// and a recycled row keeps nothing from its previous request.
		String statusText = "";
		int expiredIconResId = 0;
		int statusResId = 0;
		int arrowResId = 0;
		int reaskVisibility = View.VISIBLE;
		// 按请求状态切换图标、状态文字及重新请求按钮
		switch (status) {
		case IDRequest.STATUS_REVIEWING:
		case IDRequest.STATUS_PENDDING: {
			expiredIconResId = R.drawable.idrequest_waiting_header;
			statusResId = R.drawable.idrequest_waiting_status;
			arrowResId = R.drawable.idrequest_waiting_arrow;
			// The expiry time is multiplied by 1000L, as seconds to milliseconds. The long literal
			// keeps the product from overflowing int: 3,000,000 times 1000 is above 2,147,483,647.
			statusText = DateUtils.formatMessageTime(request.getExpireTime() * 1000L) + "失效";
			// INVISIBLE, unlike GONE, keeps the button's space, so the row layout does not shift
			// between states.
			reaskVisibility = View.INVISIBLE;
			break;
		}
		case IDRequest.STATUS_RECYCLED: {
			expiredIconResId = R.drawable.idrequest_expired_header;
			statusResId = R.drawable.idrequest_expired_status;
			arrowResId = R.drawable.idrequest_expired_arrow;
			statusText = "已失效";
			reaskVisibility = View.VISIBLE;
			break;
		}
		case IDRequest.STATUS_RESPONDED:
		case IDRequest.STATUS_CONFIRMING: {
			expiredIconResId = R.drawable.idrequest_succeeded_header;
			statusResId = R.drawable.idrequest_succeeded_status;
			arrowResId = R.drawable.idrequest_succeeded_arrow;
			statusText = "请求成功";
			reaskVisibility = View.VISIBLE;
			break;
		}
		}
		
		// All outputs are applied together after the switch, so each case only has to choose its
		// values.
		expiredIconView.setImageResource(expiredIconResId);
		statusView.setBackgroundResource(statusResId);
		statusView.setText(statusText);
		arrowView.setImageResource(arrowResId);
		reaskButton.setVisibility(reaskVisibility);
	}
	
	/**
	 * Cached after the first call; a context that does not implement ImageWorkerWrapper raises a
	 * ClassCastException naming the context.
	 */
	private ImageWorker getImageWorker() {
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

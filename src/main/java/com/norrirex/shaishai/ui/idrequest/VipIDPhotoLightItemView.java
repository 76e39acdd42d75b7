/*
 * Photo row variant that uses the light layout and also shows a date label built from the photo's
 * creation time in the time tag view.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.util.DateUtils;

public class VipIDPhotoLightItemView extends VipIDPhotoItemView {
	/**
	 * Must stay without an initializer: init assigns it from the superclass constructor, before
	 * this class's field initializers run, so an initializer would overwrite it.
	 */
	private TextView timeTagView;
	
	public VipIDPhotoLightItemView(Context context) {
		super(context);
	}

	public VipIDPhotoLightItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VipIDPhotoLightItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		
		timeTagView = (TextView) contentView.findViewById(R.id.text_vip_idphoto_time_tag);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.vip_idphoto_list_light_item;
	}
	
	@Override
	public void bind(Photo photo, User user) {
		// super.bind runs first so that this.photo is set before its create time is read.
		super.bind(photo, user);
		
		timeTagView.setText(DateUtils.formatDateLabel(DateUtils.parseDate(this.photo.getCreatetime()).getTime()));
	}

}

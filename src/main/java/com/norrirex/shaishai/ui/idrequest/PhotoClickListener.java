/*
 * Opens the single-photo viewer for the photo bound to an item view, passing the photo id under
 * the extra_photo_id key.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.feed.viewer.SinglePhotoViewerActivity;

class PhotoClickListener implements View.OnClickListener {
	final VipIDPhotoItemView itemView;
	
	PhotoClickListener(VipIDPhotoItemView itemView) {
		this.itemView = itemView;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks that come before the first bind find no photo and do nothing.
		if (itemView.photo != null) {
			Intent intent = new Intent(itemView.context, SinglePhotoViewerActivity.class);
			intent.putExtra("extra_photo_id", itemView.photo.getId());
			itemView.context.startActivity(intent);
		}
	}
}

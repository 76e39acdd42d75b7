/*
 * Reports a tap on the photo to the item view's operation listener as an IMAGE action with the
 * bound photo; with no listener set, the tap is ignored.
 */
package com.norrirex.shaishai.ui.comp.photo;

import android.view.View;

import com.norrirex.shaishai.ui.feed.FeedActionType;

class ImageClickListener implements View.OnClickListener {

	final PhotoDynamicItemView itemView;

	ImageClickListener(PhotoDynamicItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		if (itemView.operationListener != null) {
			itemView.operationListener.onOperation(v, FeedActionType.IMAGE,
					itemView.photo);
		}
	}
}

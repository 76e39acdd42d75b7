package com.norrirex.shaishai.ui.comp.photo;

import android.view.View;

/**
 * Opens the more-operations panel, or closes it when it is showing.
 */
class MoreOpClickListener implements View.OnClickListener {

	final PhotoDynamicItemView itemView;

	MoreOpClickListener(PhotoDynamicItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		if (itemView.moreOpPanel.getVisibility() == View.VISIBLE) {
			itemView.hideMoreOp();
		} else {
			itemView.showMoreOp();
		}
	}
}

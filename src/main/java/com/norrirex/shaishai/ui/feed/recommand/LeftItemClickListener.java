/*
 * Forwards a click on the row's left cell to the row's photo click listener, passing the left item
 * bound at click time; with no listener set, the click is dropped.
 */
package com.norrirex.shaishai.ui.feed.recommand;

import android.view.View;

class LeftItemClickListener implements View.OnClickListener {

	final HotPhotoListItemView owner;
	
	LeftItemClickListener(HotPhotoListItemView outer) {
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		if (owner.clickListener != null) {
			owner.clickListener.onHotPhotoClick(v, owner.leftItem);
		}
	}

}

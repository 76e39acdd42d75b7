/*
 * Forwards a click on the row's right cell to the row's photo click listener, passing the right
 * item bound at click time; with no listener set, the click is dropped.
 */
package com.norrirex.shaishai.ui.feed.recommand;

import android.view.View;

class RightItemClickListener implements View.OnClickListener {

	final HotPhotoListItemView owner;
	
	RightItemClickListener(HotPhotoListItemView outer) {
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		if (owner.clickListener != null) {
			owner.clickListener.onHotPhotoClick(v, owner.rightItem);
		}
	}

}

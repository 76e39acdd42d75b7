package com.norrirex.shaishai.ui.feed.publish;

import android.view.View;

/**
 * forward clicks on the item to its checkbox
 */
class ItemClickListener implements View.OnClickListener {
	
	final PhotoPickFragment.PhotoPickAdapter adapter;
	private final PhotoPickFragment.ViewHolder holder;
	
	ItemClickListener(PhotoPickFragment.PhotoPickAdapter adapter, PhotoPickFragment.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	/**
	 * performClick runs the checkbox's own listeners, so a tap on the item and a tap on its
	 * checkbox take the same path.
	 */
	@Override
	public void onClick(View v) {
		// generate click event at the check box
		holder.checkBox.performClick();
	}
	
}

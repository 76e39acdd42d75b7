/*
 * Forwards clicks on the list's "more" view to its adapter, and does nothing while no adapter is
 * attached.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.view.View;

class MoreClickListener implements View.OnClickListener {

	final CustomImageHorizontalList list;

	MoreClickListener(CustomImageHorizontalList list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		if (list.adapter != null) {
			list.adapter.onMoreClick(v);
		}
	}
}

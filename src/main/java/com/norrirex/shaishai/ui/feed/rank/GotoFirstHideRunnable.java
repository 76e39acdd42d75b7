/*
 * Hides VipRankListFragment's go-to-first panel when run. Its GotoFirstScrollListener posts this
 * runnable five seconds after it shows the panel.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

class GotoFirstHideRunnable implements Runnable {
	final VipRankListFragment.GotoFirstScrollListener scrollListener;

	GotoFirstHideRunnable(VipRankListFragment.GotoFirstScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public void run() {
		scrollListener.fragment.gotoFirstPanel.setVisibility(View.GONE);
	}
}

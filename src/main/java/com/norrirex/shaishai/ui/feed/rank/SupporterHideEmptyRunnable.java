/*
 * When run, hides the fragment's go-to-first panel, reaching the fragment through the scroll
 * handler that owns this runnable.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

class SupporterHideEmptyRunnable implements Runnable {

	final SupporterRankListFragment.ListScrollHandler owner;
	
	SupporterHideEmptyRunnable(SupporterRankListFragment.ListScrollHandler outer) {
		owner = outer;
	}

	@Override
	public void run() {
		owner.fragment.gotoFirstPanel.setVisibility(View.GONE);
	}

}

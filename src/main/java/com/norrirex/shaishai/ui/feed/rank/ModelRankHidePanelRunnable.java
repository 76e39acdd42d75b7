/*
 * Hides ModelRankListFragment's go-to-first panel when run, reaching that panel through the
 * ScrollHandler that owns this runnable.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

class ModelRankHidePanelRunnable implements Runnable {
	final ModelRankListFragment.ScrollHandler owner;

	ModelRankHidePanelRunnable(ModelRankListFragment.ScrollHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.fragment.goToFirstPanel.setVisibility(View.GONE);
	}
}

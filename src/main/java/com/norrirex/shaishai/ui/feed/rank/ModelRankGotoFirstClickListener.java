/*
 * Handles taps on ModelRankListFragment's go-to-first panel. When getFirstRank is above zero, it
 * shows loading and reloads the first page; otherwise it hides the panel and selects row zero.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

class ModelRankGotoFirstClickListener implements View.OnClickListener {
	final ModelRankListFragment fragment;

	ModelRankGotoFirstClickListener(ModelRankListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.adapter.getFirstRank() > 0) {
			fragment.showLoading();
			fragment.loadFirstPage();
		} else {
			fragment.goToFirstPanel.setVisibility(View.GONE);
			fragment.listView.setSelection(0);
		}
	}
}

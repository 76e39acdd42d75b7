/*
 * Retries when VipRankListFragment's no-rank panel is tapped, showing the loading panel and
 * requesting the first page again.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

class NoRankRetryClickListener implements View.OnClickListener {
	final VipRankListFragment fragment;

	NoRankRetryClickListener(VipRankListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showLoading();
		fragment.loadFirstPage();
	}

}

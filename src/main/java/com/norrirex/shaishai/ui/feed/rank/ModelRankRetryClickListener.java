/*
 * Retries a ModelRankListFragment load on click by showing its loading panel and fetching the
 * first page again.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

class ModelRankRetryClickListener implements View.OnClickListener {
	final ModelRankListFragment fragment;

	ModelRankRetryClickListener(ModelRankListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showLoading();
		fragment.loadFirstPage();
	}
}

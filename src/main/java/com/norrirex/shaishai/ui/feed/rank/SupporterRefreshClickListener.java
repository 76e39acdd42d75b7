/*
 * On click, shows the fragment's loading state and then reloads the list starting from the first
 * page.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

class SupporterRefreshClickListener implements View.OnClickListener {

	final SupporterRankListFragment owner;
	
	SupporterRefreshClickListener(SupporterRankListFragment outer) {
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		owner.showLoading();
		owner.loadFirstPage();
	}

}

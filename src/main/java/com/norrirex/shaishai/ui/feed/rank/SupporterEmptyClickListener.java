package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

class SupporterEmptyClickListener implements View.OnClickListener {

	final SupporterRankListFragment owner;
	
	SupporterEmptyClickListener(SupporterRankListFragment outer) {
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		// Away from the top this reloads from the first page; at the top it hides the panel and
		// scrolls to the top.
		if (owner.adapter.getOffset() > 0) {
			owner.showLoading();
			owner.loadFirstPage();
		} else {
			owner.gotoFirstPanel.setVisibility(View.GONE);
			owner.listView.setSelection(0);
		}
	}

}

package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

class SupporterEmptyClickListener implements View.OnClickListener {

	final SupporterRankListFragment owner;
	
	SupporterEmptyClickListener(SupporterRankListFragment outer) {
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		// With items present this reloads from the first page; with none it hides the panel and
		// scrolls to the top.
		if (owner.adapter.getItemCount() > 0) {
			owner.showLoading();
			owner.loadFirstPage();
		} else {
			owner.gotoFirstPanel.setVisibility(View.GONE);
			owner.listView.setSelection(0);
		}
	}

}

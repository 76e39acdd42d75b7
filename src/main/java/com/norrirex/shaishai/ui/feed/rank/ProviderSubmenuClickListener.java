/*
 * Opens the action provider's submenu when its view is clicked; the clicked view itself is not
 * used.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

class ProviderSubmenuClickListener implements View.OnClickListener {

	final RankListActionProvider owner;

	ProviderSubmenuClickListener(RankListActionProvider outer) {
		owner = outer;
	}

	@Override
	public void onClick(View v) {
		owner.showSubmenu();
	}

}

/*
 * After layout, runs once to align the pager with the tab host's selected index.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.support.v4.app.Fragment;
import android.view.ViewTreeObserver;

import com.norrirex.shaishai.util.Callback;

class VipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final VipRankListBaseActivity owner;
	
	VipLayoutListener(VipRankListBaseActivity outer) {
		owner = outer;
	}

	@Override
	public void onGlobalLayout() {
		// initialize UI
		int currpage = owner.tabHost.getSelectedIndex();
		// If the pager already shows that page, no page change will occur, so the fragment is
		// notified here through Callback onDone.
		if (owner.pager.getCurrentItem() != currpage)
			owner.pager.setCurrentItem(currpage);
		else {
			Fragment currFragment = owner.pagerAdapter.findFragment(currpage);
			if (currFragment instanceof Callback) {
				((Callback) currFragment).onDone();
			}
		}
		// Unregistering keeps this from repeating on every layout pass.
		owner.pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

}

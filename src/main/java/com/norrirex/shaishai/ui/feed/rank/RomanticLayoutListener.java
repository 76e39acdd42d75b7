/*
 * Runs once after layout to move the activity's pager to the tab host's selected tab.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.support.v4.app.Fragment;
import android.view.ViewTreeObserver;

import com.norrirex.shaishai.util.Callback;

class RomanticLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final RomanticRankListBaseActivity owner;
	
	RomanticLayoutListener(RomanticRankListBaseActivity outer) {
		owner = outer;
	}

	@Override
	public void onGlobalLayout() {
		// initialize UI
		int currpage = owner.tabHost.getSelectedIndex();
		// When the pager is already on that page, setCurrentItem would change nothing, so the
		// shown fragment is told through its Callback onDone here instead.
		if (owner.viewPager.getCurrentItem() != currpage)
			owner.viewPager.setCurrentItem(currpage);
		else {
			Fragment currFragment = owner.pagerAdapter.findFragment(currpage);
			if (currFragment instanceof Callback) {
				((Callback) currFragment).onDone();
			}
		}
		// Removing itself keeps this from running again on every later layout pass.
		owner.viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

}

/*
 * Keeps the tab host's highlighted tab in step with the pager and tells the newly selected page's
 * fragment that it is shown.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norrirex.shaishai.util.Callback;

class RomanticPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final RomanticRankListBaseActivity owner;
	
	RomanticPageChangeListener(RomanticRankListBaseActivity outer) {
		owner = outer;
	}

	@Override
	public void onPageSelected(int page) {
		owner.tabHost.setSelectedIndex(page);
		Fragment currFragment = owner.pagerAdapter.findFragment(page);
		// A null fragment, or one that does not implement Callback, fails this test and nothing is
		// called.
		if (currFragment instanceof Callback) {
			((Callback) currFragment).onDone();
		}
	}

	/**
	 * Scroll progress and scroll state are not used.
	 */
	@Override
	public void onPageScrolled(int state, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}

/*
 * Syncs the tab host to the page the pager lands on and calls onDone on that page's fragment if it
 * implements Callback.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norrirex.shaishai.util.Callback;

class VipPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final VipRankListBaseActivity owner;
	
	VipPageChangeListener(VipRankListBaseActivity outer) {
		owner = outer;
	}

	@Override
	public void onPageSelected(int page) {
		owner.tabHost.setSelectedIndex(page);
		Fragment currFragment = owner.pagerAdapter.findFragment(page);
		// A null or non-Callback fragment simply fails the check.
		if (currFragment instanceof Callback) {
			((Callback) currFragment).onDone();
		}
	}

	/**
	 * Scroll events are not used.
	 */
	@Override
	public void onPageScrolled(int state, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}

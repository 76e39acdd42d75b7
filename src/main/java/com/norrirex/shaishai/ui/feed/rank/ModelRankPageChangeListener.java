/*
 * Keeps tabs and fragments in step from the pager side. Each newly selected page selects the tab
 * at the same index and calls onDone on that page's fragment when the fragment implements
 * Callback. Scroll progress and scroll state changes are ignored.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norrirex.shaishai.util.Callback;

class ModelRankPageChangeListener implements ViewPager.OnPageChangeListener {
	final ModelRankListBaseActivity activity;

	ModelRankPageChangeListener(ModelRankListBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.tabHost.setSelectedIndex(position);

		Fragment fragment = activity.pagerAdapter.findFragment(position);
		if (fragment instanceof Callback) {
			((Callback) fragment).onDone();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

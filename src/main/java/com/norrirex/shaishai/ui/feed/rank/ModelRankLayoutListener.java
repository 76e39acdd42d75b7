/*
 * Waits for a global layout of the pager's view tree, then moves the pager to the tab host's
 * selected index. If the pager already shows that index, it calls onDone on that page's fragment
 * instead, but only when the fragment implements Callback. Afterwards it removes itself from the
 * pager's view tree observer.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.support.v4.app.Fragment;
import android.view.ViewTreeObserver;

import com.norrirex.shaishai.util.Callback;

class ModelRankLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ModelRankListBaseActivity activity;

	ModelRankLayoutListener(ModelRankListBaseActivity activity) {
		this.activity = activity;
	}

	// Syncs the pager with the selected tab once, after the first layout pass.
	@Override
	public void onGlobalLayout() {
		int index = activity.tabHost.getSelectedIndex();
		if (activity.viewPager.getCurrentItem() != index) {
			activity.viewPager.setCurrentItem(index);
		} else {
			Fragment fragment = activity.pagerAdapter.findFragment(index);
			if (fragment instanceof Callback) {
				((Callback) fragment).onDone();
			}
		}
		activity.viewPager.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
	}
}

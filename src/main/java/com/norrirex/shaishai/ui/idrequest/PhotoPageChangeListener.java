/*
 * Keeps the tab host in step with the pager and notifies the newly selected page by calling its
 * onDone.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norrirex.shaishai.util.Callback;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
	final VipIDRequestActivity activity;
	
	PhotoPageChangeListener(VipIDRequestActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		activity.tabHost.setSelectedIndex(position);
		
		// Only pages that implement Callback get onDone, and for VipIDRequestFragment that starts
		// its first load just once. A null lookup fails the instanceof test and is skipped.
		Fragment fragment = activity.pagerAdapter.findFragment(position);
		if (fragment instanceof Callback) {
			((Callback) fragment).onDone();
		}
	}
}

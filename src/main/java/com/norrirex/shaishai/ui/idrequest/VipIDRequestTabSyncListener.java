/*
 * One-shot layout listener that brings the activity's pager in line with the tab host's selected
 * index: it moves the pager there, or calls Callback.onDone on the fragment already shown.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.support.v4.app.Fragment;
import android.view.ViewTreeObserver;

import com.norrirex.shaishai.util.Callback;

class VipIDRequestTabSyncListener implements ViewTreeObserver.OnGlobalLayoutListener{
	final VipIDRequestActivity activity;

	VipIDRequestTabSyncListener(VipIDRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		final int position = activity.tabHost.getSelectedIndex();
		if(activity.pager.getCurrentItem() != position) {
			activity.pager.setCurrentItem(position);	
		}else {
			final Fragment fragment = activity.pagerAdapter.findFragment(position);
			if(fragment instanceof Callback) {
				((Callback)fragment).onDone();
			}
		}

		// Unregisters itself, so this sync runs only on the first layout pass after it is added.
		activity.pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}}

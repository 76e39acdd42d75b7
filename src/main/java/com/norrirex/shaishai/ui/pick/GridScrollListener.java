/*
 * Pauses thumbnail loading while the grid is flung, unless DeviceUtil.canLoadWhileFlinging()
 * allows loading, and resumes it on any other scroll state.
 */
package com.norrirex.shaishai.ui.pick;

import android.widget.AbsListView;

import com.jaldezo.toolkit.util.DeviceUtil;

class GridScrollListener implements AbsListView.OnScrollListener {
	
	final PhotoPickBaseFragment fragment;

	GridScrollListener(PhotoPickBaseFragment fragment) {
		super();
		
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if (!DeviceUtil.canLoadWhileFlinging()) {
    			fragment.imageLoader.setPauseWork(true);
    		}
		} else {
			// Idle and touch scrolling always clear the pause, so a fling cannot leave loading
			// stopped.
			fragment.imageLoader.setPauseWork(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}

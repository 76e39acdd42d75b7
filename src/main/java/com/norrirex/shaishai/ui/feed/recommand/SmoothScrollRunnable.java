/*
 * Scrolls the activity's list by 100 pixels over 100 milliseconds, so newly appended rows come
 * into view.
 */
package com.norrirex.shaishai.ui.feed.recommand;

class SmoothScrollRunnable implements Runnable {

	final HotPhotoBaseActivity.LoadMoreCallback owner;
	
	SmoothScrollRunnable(HotPhotoBaseActivity.LoadMoreCallback outer) {
		owner = outer;
	}

	@Override
	public void run() {
		owner.activity.listView.smoothScrollBy(100, 100);
	}

}

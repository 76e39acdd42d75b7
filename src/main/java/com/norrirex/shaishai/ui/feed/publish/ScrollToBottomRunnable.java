/*
 * Scrolls the contact strip of a MultiSelectContactView to its right end through
 * fullScroll(FOCUS_RIGHT) when run.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.view.View;

class ScrollToBottomRunnable implements Runnable {
	
	final MultiSelectContactView view;
	
	ScrollToBottomRunnable(MultiSelectContactView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		view.contactScrollView.fullScroll(View.FOCUS_RIGHT);
	}
}

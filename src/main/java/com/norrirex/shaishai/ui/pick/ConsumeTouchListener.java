package com.norrirex.shaishai.ui.pick;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attached to the bottom bar. Because every event is reported as handled, the bar also receives
 * the rest of each gesture.
 */
class ConsumeTouchListener implements View.OnTouchListener {
	
	final PhotoPickBaseFragment fragment;

	ConsumeTouchListener(PhotoPickBaseFragment fragment) {
		super();
		
		this.fragment = fragment;
	}

	// swallows all touches so they do not reach the views below
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}

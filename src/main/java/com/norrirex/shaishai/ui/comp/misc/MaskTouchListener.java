/*
 * Shows the image view's mask overlay while a finger is down and hides it on release or cancel,
 * giving a pressed-state highlight.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

class MaskTouchListener implements View.OnTouchListener {

	final MaskImageView imageView;

	MaskTouchListener(MaskImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = MotionEventCompat.getActionMasked(event);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			imageView.maskView.setVisibility(View.INVISIBLE);
			break;
		case MotionEvent.ACTION_DOWN:
			imageView.maskView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's normal touch and click
		// handling still runs.
		return false;
	}
}

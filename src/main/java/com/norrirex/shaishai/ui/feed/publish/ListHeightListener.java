/*
 * Waits until the selected-contact view of a user-selection screen has a real height. It then
 * gives that height to the list adapter as a spacer and unregisters itself from the list's view
 * tree observer.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.jaldezo.toolkit.util.DeviceUtil;

class ListHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final BaseUserSelectActivity activity;
	
	ListHeightListener(BaseUserSelectActivity activity) {
		this.activity = activity;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onGlobalLayout() {
		int height = activity.contactView.getHeight();
		// A layout pass that leaves the view at zero height keeps the listener registered, so a
		// later pass can try again.
		if (height > 0) {
			activity.adapter.setSpacerHeight(height);
			
			// removeOnGlobalLayoutListener only exists from Jelly Bean on, so older platforms use
			// the deprecated removeGlobalOnLayoutListener.
			if (DeviceUtil.hasJellyBean()) {
				activity.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				activity.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}
	}
}

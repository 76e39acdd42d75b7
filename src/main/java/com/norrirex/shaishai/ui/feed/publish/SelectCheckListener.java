/*
 * Keeps selectedPhoto in step with the preview checkbox. Checking it selects the photo on the
 * pager's current page, and unchecking it clears the selection.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.view.View;
import android.widget.CheckBox;

class SelectCheckListener implements View.OnClickListener {

	final PhotoPreviewActivity activity;
	
	SelectCheckListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// isChecked already holds the toggled state when onClick fires, because CompoundButton
		// toggles before it calls its click listener.
		if (((CheckBox)v).isChecked()) {
			activity.selectedPhoto = activity.previewList.get(activity.pager.getCurrentItem());
		} else {
			activity.selectedPhoto = "";
		}
	}
}

/*
 * Positive-button handler for the publish page's exit dialog. It calls superOnBackPressed, which
 * skips the exitAllowed check, so the page closes even though nothing was sent.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final PhotoPublishActivity activity;
	
	ConfirmClickListener(PhotoPublishActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.superOnBackPressed();
	}
}

/*
 * Negative-button handler for the exit dialog in PhotoPublishActivity. It does nothing, so the
 * dialog closes and the publish page stays open.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	
	final PhotoPublishActivity activity;
	
	CancelClickListener(PhotoPublishActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}

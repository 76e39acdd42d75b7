/*
 * Forwards a tap on a preview image to the fragment's clickCallback. It does nothing when no
 * callback is set.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
	
	final PhotoPreviewFragment fragment;
	
	PreviewClickListener(PhotoPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.clickCallback != null) {
			fragment.clickCallback.OnPreviewImageClick(v);
		}
	}
}

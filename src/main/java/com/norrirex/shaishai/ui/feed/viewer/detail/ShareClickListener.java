/*
 * Forwards a tap on the share panel to the content view's detail click listener as a SHARE action
 * with the bound photo; without a listener, the tap is ignored.
 */
package com.norrirex.shaishai.ui.feed.viewer.detail;

import android.view.View;

import com.norrirex.shaishai.ui.feed.viewer.PhotoDetailView;

class ShareClickListener implements View.OnClickListener {

	final PhotoDetailContentView contentView;

	ShareClickListener(PhotoDetailContentView contentView) {
		this.contentView = contentView;
	}

	@Override
	public void onClick(View v) {
		if (contentView.photoDetailClickListener != null) {
			contentView.photoDetailClickListener.onItemClick(v,
					PhotoDetailView.PhotoDetailAction.SHARE, contentView.photo);
		}
	}

}

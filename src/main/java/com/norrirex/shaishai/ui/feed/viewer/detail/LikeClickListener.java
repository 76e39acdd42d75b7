/*
 * Starts a like request for the bound photo when the like panel is not yet selected, reporting to
 * a callback that the content view owns.
 */
package com.norrirex.shaishai.ui.feed.viewer.detail;

import android.view.View;

import com.norrirex.shaishai.model.like.LikeTask;

class LikeClickListener implements View.OnClickListener {

	final PhotoDetailContentView contentView;

	LikeClickListener(PhotoDetailContentView contentView) {
		this.contentView = contentView;
	}

	@Override
	public void onClick(View v) {
		// The panel's selected state mirrors hasLiked, set in bindPhoto and by LikeCallback, so an
		// already liked photo sends no second request.
		if (!contentView.likePanel.isSelected()) { // isHasLiked
			if (contentView.likeCallback == null)
				contentView.likeCallback = contentView.new LikeCallback();

			new LikeTask(contentView.context,
					contentView.likeCallback)
					.execute(contentView.photo.getId());
		}
	}

}

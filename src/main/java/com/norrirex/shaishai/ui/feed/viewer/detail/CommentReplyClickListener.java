/*
 * Forwards a reply-button tap to the comment view's reply listener, passing the comment view
 * rather than the button so the receiver can read its comment and user.
 */
package com.norrirex.shaishai.ui.feed.viewer.detail;

import android.view.View;

class CommentReplyClickListener implements View.OnClickListener {

	final PhotoDetailCommentView commentView;

	CommentReplyClickListener(PhotoDetailCommentView commentView) {
		this.commentView = commentView;
	}

	@Override
	public void onClick(View v) {
		if (commentView.replyClickListener != null) {
			commentView.replyClickListener
					.onClick(commentView);
		}
	}

}

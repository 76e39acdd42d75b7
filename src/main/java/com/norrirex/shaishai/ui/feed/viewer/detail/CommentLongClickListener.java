/*
 * Long-press handler for a comment row: when the row has a bound comment and its context is a
 * FragmentActivity, it opens a report dialog for that comment.
 */
package com.norrirex.shaishai.ui.feed.viewer.detail;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.ReportDialogFragment;

class CommentLongClickListener implements View.OnLongClickListener {
	final PhotoDetailCommentView commentView;

	CommentLongClickListener(PhotoDetailCommentView commentView) {
		this.commentView = commentView;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean result = false;
		if (commentView.comment != null
				&& commentView.context instanceof FragmentActivity) {
			ReportDialogFragment.newInstance(
					commentView.comment.getId(),
					ReportDialogFragment.ReportTargetType.COMMENT).showDialog(
					((FragmentActivity) commentView.context)
							.getSupportFragmentManager());
			// Returning true consumes the long press; when nothing was shown, false leaves it
			// unconsumed.
			result = true;
		}
		return result;
	}
}

/*
 * When run, marks the owning CommentTouchListener as long-pressed and opens a report dialog for
 * one comment.
 */
package com.norrirex.shaishai.ui.comp.photo;

import android.support.v4.app.FragmentActivity;

import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.ui.comp.misc.ReportDialogFragment;

class ReportCommentRunnable implements Runnable {

    final CommentTouchListener callback;

    private final Comment comment;

    ReportCommentRunnable(CommentTouchListener callback, Comment comment) {
        this.callback = callback;
        this.comment = comment;
    }

    @Override
    public void run() {
        // Set on the shared CommentTouchListener so that listener can see the long press after
        // this runnable has fired.
        callback.longPressed = true;
        // The context is cast without a check, so a context that is not a FragmentActivity throws
        // ClassCastException here.
        FragmentActivity activity = (FragmentActivity) callback.itemView.context;
        ReportDialogFragment.newInstance(comment.getId(),
                ReportDialogFragment.ReportTargetType.COMMENT)
                .showDialog(activity.getSupportFragmentManager());
    }

}

/*
 * Sends the trimmed text of the detail view's comment input as a new comment on the current photo,
 * through a CommentAddTask whose result goes to the view's comment post callback; the keyboard is
 * hidden once the task starts.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.text.TextUtils;
import android.view.View;

import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.model.comment.CommentAddTask;
import com.norrirex.shaishai.util.ClickThrottle;

class DetailCommentSendListener implements View.OnClickListener {

    final PhotoDetailView detail;

    DetailCommentSendListener(PhotoDetailView detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        String text = detail.commentInput.getText().toString().trim();
        // Nothing is sent when there is no adapter, when the text is blank or only whitespace, or
        // when the click throttle refuses the tap.
        if (detail.adapter != null && !TextUtils.isEmpty(text) && ClickThrottle.isClickAllowed()) {
            // The input's tag holds the comment being replied to, if any
            Comment toComment = (Comment) detail.commentInput.getTag();
            // The post callback is created on the first send and reused by every later one.
            if (detail.commentPostCallback == null) {
                detail.commentPostCallback = detail.new CommentPostCallback();
            }
            CommentAddTask.CommentAddParams params = new CommentAddTask.CommentAddParams();
            params.photoId = detail.photoId;
            params.text = text;
            params.boundId = detail.adapter.getLastCommentId();
            // A null tag means a top-level comment, which is sent with reply id 0.
            if (toComment != null) {
                params.replyId = toComment.getId();
            } else {
                params.replyId = 0;
            }
            new CommentAddTask(detail.context, detail.commentPostCallback).execute(params);
            detail.hideKeyboard();
        }
    }

}

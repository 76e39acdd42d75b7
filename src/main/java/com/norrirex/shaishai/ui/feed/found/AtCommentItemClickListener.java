/*
 * Opens the single-photo viewer for the comment bound to an item view. It passes the comment's
 * photo id and its own id as the reply-comment extra, and it ignores clicks while no comment is
 * bound.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.feed.viewer.SinglePhotoViewerActivity;

class AtCommentItemClickListener implements View.OnClickListener {

    final AtCommentItemView itemView;

    AtCommentItemClickListener(AtCommentItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        // open photo view page
        if (itemView.comment != null) {
            // The comment is read when the click happens, not at construction, so a recycled item
            // view opens whatever comment it holds now.
            Intent intent = new Intent(itemView.context, SinglePhotoViewerActivity.class);
            intent.putExtra("extra_photo_id", itemView.comment.getPhotoId());
            intent.putExtra("extra_reply_comment_id", itemView.comment.getId());

            itemView.context.startActivity(intent);
        }
    }

}

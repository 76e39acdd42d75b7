/*
 * Starts a new comment that answers no earlier one, by passing null to the detail view's replyTo.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.view.View;

class DetailWriteCommentClickListener implements View.OnClickListener {

    final PhotoDetailView detail;

    DetailWriteCommentClickListener(PhotoDetailView detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        detail.replyTo(null);
    }

}

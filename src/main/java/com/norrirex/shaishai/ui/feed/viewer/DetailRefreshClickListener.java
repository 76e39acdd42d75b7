package com.norrirex.shaishai.ui.feed.viewer;

import android.view.View;

/**
 * A refresh tap goes through the same handling as a posted comment.
 */
class DetailRefreshClickListener implements View.OnClickListener {

    final PhotoDetailView detail;

    DetailRefreshClickListener(PhotoDetailView detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        detail.onCommentPosted();
    }

}

package com.norrirex.shaishai.ui.feed.viewer;

import android.view.View;

/**
 * The collapse button beside the comment input closes the input, keeping its draft.
 */
class DetailCloseCommentClickListener implements View.OnClickListener {

    final PhotoDetailView detail;

    DetailCloseCommentClickListener(PhotoDetailView detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        detail.closeCommentInput();
    }

}

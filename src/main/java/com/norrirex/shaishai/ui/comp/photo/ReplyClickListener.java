/*
 * Reports a reply tap to the item view's operation listener as a COMMENT action for the current
 * photo, then calls hideMoreOp.
 */
package com.norrirex.shaishai.ui.comp.photo;

import android.view.View;

import com.norrirex.shaishai.ui.feed.FeedActionType;

class ReplyClickListener implements View.OnClickListener {

    final PhotoDynamicItemView itemView;

    ReplyClickListener(PhotoDynamicItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        if (itemView.operationListener != null) {
            itemView.operationListener.onOperation(v, FeedActionType.COMMENT, itemView.photo);
        }
        // Runs whether or not an operation listener is set.
        itemView.hideMoreOp();
    }

}

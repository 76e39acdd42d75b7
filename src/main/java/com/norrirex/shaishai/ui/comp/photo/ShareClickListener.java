/*
 * Reports a share tap to the item view's operation listener as a SHARE action for the current
 * photo, then calls hideMoreOp.
 */
package com.norrirex.shaishai.ui.comp.photo;

import android.view.View;

import com.norrirex.shaishai.ui.feed.FeedActionType;

class ShareClickListener implements View.OnClickListener {

    final PhotoDynamicItemView itemView;

    ShareClickListener(PhotoDynamicItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        if (itemView.operationListener != null) {
            // Passes the share button as the source view instead of v, so the listener gets the
            // same view whichever view carries this click listener.
            itemView.operationListener.onOperation(itemView.shareButton, FeedActionType.SHARE, itemView.photo);
        }
        itemView.hideMoreOp();
    }

}

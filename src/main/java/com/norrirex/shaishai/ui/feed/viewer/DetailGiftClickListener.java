/*
 * Reports a gift tap to the detail view's item click listener as a GIFT action with the shown
 * photo; if no listener is set, the tap is ignored.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.view.View;

class DetailGiftClickListener implements View.OnClickListener {

    final PhotoDetailView detail;

    DetailGiftClickListener(PhotoDetailView detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        if (detail.photoDetailClickListener != null) {
            detail.photoDetailClickListener.onItemClick(v, PhotoDetailView.PhotoDetailAction.GIFT, detail.photo);
        }
    }

}

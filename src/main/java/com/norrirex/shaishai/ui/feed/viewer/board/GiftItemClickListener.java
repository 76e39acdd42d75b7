/*
 * Starts adding the card's gift on click, but only when the item view has both an adding listener
 * and an item; otherwise the click is ignored.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.view.View;

/**
 * Handle click event of this gift card.
 */
class GiftItemClickListener implements View.OnClickListener {

    final MemedaGiftPopupItemView itemView;

    GiftItemClickListener(MemedaGiftPopupItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {

        if (itemView.addingListener != null && itemView.memedaItem != null) {

            itemView.triggerAdding();
        }
    }
}

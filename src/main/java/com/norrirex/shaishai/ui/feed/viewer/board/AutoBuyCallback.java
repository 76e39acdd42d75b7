/*
 * Confirms a pending gift purchase from the auto-buy hint dialog: on confirm it asks the item
 * view's adding listener to add its item, then saves the dialog's checkbox state as the auto-buy
 * preference.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.view.View;

import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.ui.comp.misc.AutoBuyHintDialogFragment;

/**
 * Handles confirm result of auto buy hint dialog.
 */
class AutoBuyCallback extends AutoBuyHintDialogFragment.AutoBuyHintListenerAdapter {

    final MemedaGiftPopupItemView itemView;

    AutoBuyCallback(MemedaGiftPopupItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onConfirm(View dialogView, MatrixItem checkItem, boolean checked) {
        itemView.addingListener.onMemedaAdding(itemView.memedaItem, itemView, true);
        AppPrefs.setAutoBuyMemeda(checked);
    }
}

/*
 * Opens the popup on click only when its status is CLOSE, passing null as the second argument;
 * clicks in any other status do nothing.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.view.View;

/**
 * Opens the popup when it is clicked while closed.
 */
class PopupClickListener implements View.OnClickListener {

    final MemedaGiftPopupView popupView;

    PopupClickListener(MemedaGiftPopupView popupView) {
        this.popupView = popupView;
    }

    @Override
    public void onClick(View view) {

        if (popupView.status == MemedaGiftPopupView.Status.CLOSE) {

            popupView.setStatus(MemedaGiftPopupView.Status.OPEN, null);
        }
    }
}

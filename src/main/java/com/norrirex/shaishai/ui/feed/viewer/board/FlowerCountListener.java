/*
 * Passes each flower count it receives to the popup view, whether or not the result came from a
 * cache.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import com.jaldezo.toolkit.util.ResultListener;

/**
 * Callback of flower count update.
 */
class FlowerCountListener implements ResultListener<Integer> {

    final MemedaGiftPopupView popupView;

    FlowerCountListener(MemedaGiftPopupView popupView) {
        this.popupView = popupView;
    }

    @Override
    public void onResult(Integer result, boolean isCached) {
        popupView.setFlowerCount(result);
    }
}

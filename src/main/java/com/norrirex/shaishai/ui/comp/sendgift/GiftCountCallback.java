/*
 * Passes each integer result to the fragment's updateFlowerCount(), ignoring the isEnd flag.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import com.jaldezo.toolkit.util.ResultListener;

class GiftCountCallback implements ResultListener<Integer> {

    final GiftViewPageFragment fragment;

    GiftCountCallback(GiftViewPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Integer t, boolean isEnd) {
        fragment.updateFlowerCount(t);
    }

}

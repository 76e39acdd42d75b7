/*
 * Gives a gift card press feedback: the animation starts when the first finger goes down and stops
 * on lift or cancel.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handle touch event on this gift card.
 */
class GiftItemTouchListener implements View.OnTouchListener {

    final MemedaGiftPopupItemView itemView;

    GiftItemTouchListener(MemedaGiftPopupItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            itemView.playAnimation(2);
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

            itemView.stopAnimation();
        }

        // The animation calls run for every event; whether the touch is consumed is left to the
        // gesture detector's result.
        return itemView.gestureDetector.onTouchEvent(event);
    }
}

/*
 * Drives the two halves of the gift flight: when the translation starts it signals the queue and
 * the optional listener, and when it ends it re-anchors the view and starts the move-to-hide
 * animation.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.norrirex.shaishai.R;
import com.jaldezo.toolkit.util.AnimationListenerAdapter;

/**
 * Listens start and end events of the fly animation.
 */
class GiftFlyEndListener extends AnimationListenerAdapter {

    final GiftFlyRunnable owner;
    private final FrameLayout.LayoutParams params;
    /**
     * Holds the container height, as GiftFlyRunnable passes it, not a width.
     */
    private final int width;
    private final int height;
    private final MemedaGiftFlyItemView view;

    GiftFlyEndListener(GiftFlyRunnable owner, FrameLayout.LayoutParams params, int width, int height, MemedaGiftFlyItemView view) {
        this.owner = owner;
        this.params = params;
        this.width = width;
        this.height = height;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.owner.onStart();

        if (owner.owner.listener != null) {
            owner.owner.listener.onFlyStart(owner.owner.item);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Update the view position
        params.topMargin = (int) (width * 0.2f - height / 2);
        params.leftMargin = 0;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Turns the translated end point into a real layout position: with container height 1000
        // and view height 80 the top margin is 200 - 40 = 160, exactly where the flight ended,
        // centred horizontally.
        view.setLayoutParams(params);

        // Hide the gift image view temporary
        view.getGiftImageView().setVisibility(View.INVISIBLE);

        // Play move-to-hide animation
        Animation moveToHide = AnimationUtils.loadAnimation(owner.owner.context, R.anim.memeda_gift_move_to_hide);
        moveToHide.setAnimationListener(new GiftMoveToHideListener(this));
        // The new animation replaces the finished translation and its filled-after offset, so the
        // view now sits at its new margins.
        view.startAnimation(moveToHide);
    }
}

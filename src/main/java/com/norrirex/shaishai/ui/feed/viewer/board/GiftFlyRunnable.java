/*
 * Computes and starts the gift's 800 ms flight from its anchor position to a point centred
 * horizontally and 20% down the container.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Animation logic.
 */
class GiftFlyRunnable implements Runnable {

    final GiftFlyAnimation owner;
    private final MemedaGiftFlyItemView view;
    private final FrameLayout.LayoutParams params;

    GiftFlyRunnable(GiftFlyAnimation owner, MemedaGiftFlyItemView view, FrameLayout.LayoutParams params) {
        this.owner = owner;
        this.view = view;
        this.params = params;
    }

    @Override
    public void run() {

        // Initial params
        int maxContainerWidth = owner.container.getWidth();
        int maxContainerHeight = owner.container.getHeight();

        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        int viewLeftMargin = params.leftMargin;
        int viewTopMargin = params.topMargin;

        view.playAnimation(1);

        float containerCenterX = maxContainerWidth * 0.5f;
        float containerTop = maxContainerHeight * 0.2f;

        // Set the move animation
        final float fromXOffset = 0;
        final float fromYOffset = 0;
        // Offsets move the view's centre onto the target: a container 720 wide has centre 360, so
        // a 100-wide view at left 120 moves 360 - 120 - 50 = 190; in a container 1000 high, a view
        // 80 high at top 700 moves 200 - 700 - 40 = -540.
        final float toXOffset = containerCenterX - viewLeftMargin - viewWidth / 2;
        final float toYOffset = containerTop - viewTopMargin - viewHeight / 2;
        Animation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, fromXOffset, Animation.ABSOLUTE, toXOffset,
                Animation.ABSOLUTE, fromYOffset, Animation.ABSOLUTE, toYOffset);
        translateAnimation.setDuration(800);
        // Keeps the view at its end point until GiftFlyEndListener moves it there by layout.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new GiftFlyEndListener(this, params, maxContainerHeight, viewHeight, view));

        view.startAnimation(translateAnimation);
    }
}

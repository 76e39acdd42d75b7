/*
 * Drops the loot image straight down with a bouncing 1.2-second translation started on the image
 * view.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Animation logic.
 */
class LootBounceRunnable implements Runnable {

    final LootAnimation owner;
    private final ImageView view;

    LootBounceRunnable(LootAnimation owner, ImageView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {

        int containerHeight = owner.container.getHeight();
        int imageHeight = view.getHeight();
        float fromYOffset = 0;
        // Vertical travel so the image rests bottomMargin above the container bottom: a container
        // 1000 high, a bottomMargin of 150 and an image 120 high give 730.
        float toYOffset = containerHeight - owner.bottomMargin - imageHeight;
        Animation bounceAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, fromYOffset, Animation.ABSOLUTE, toYOffset);
        bounceAnimation.setInterpolator(new BounceInterpolator());
        bounceAnimation.setDuration(1200);
        // Keeps the image at its landing spot until the listener removes it.
        bounceAnimation.setFillAfter(true);
        bounceAnimation.setAnimationListener(new LootBounceListener(this));
        view.startAnimation(bounceAnimation);
    }
}

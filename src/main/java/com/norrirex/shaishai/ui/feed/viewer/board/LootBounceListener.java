/*
 * Reports the bounce's start and end: start signals the queue and the optional listener, and end
 * empties and hides the container, then tells the listener and calls finish(). Both callbacks
 * receive the owner's startMargin.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.view.View;
import android.view.animation.Animation;

import com.jaldezo.toolkit.util.AnimationListenerAdapter;

/**
 * Listens animation events.
 */
class LootBounceListener extends AnimationListenerAdapter {

    final LootBounceRunnable runnable;

    LootBounceListener(LootBounceRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        runnable.owner.onStart();

        if (runnable.owner.listener != null) {
            runnable.owner.listener.onLootStart(runnable.owner.startMargin);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clears every view in the container, not only the loot image.
        runnable.owner.container.removeAllViews();
        runnable.owner.container.setVisibility(View.INVISIBLE);

        if (runnable.owner.listener != null) {
            runnable.owner.listener.onLootEnd(runnable.owner.startMargin);
        }

        runnable.owner.finish();
    }
}

/*
 * Ties the number animation to its queue: start calls onStart, and end empties and hides the
 * container before finish(). Unlike the gift and loot listeners it reports to no outside listener.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.view.View;
import android.view.animation.Animation;

import com.jaldezo.toolkit.util.AnimationListenerAdapter;

/**
 * Listens animation events.
 */
class NumberFlyAnimationListener extends AnimationListenerAdapter {

    final NumberFlyRunnable runnable;

    NumberFlyAnimationListener(NumberFlyRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        runnable.owner.onStart();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.owner.container.removeAllViews();
        runnable.owner.container.setVisibility(View.INVISIBLE);
        runnable.owner.finish();
    }
}

/*
 * Starts one gift view's animation set when the handler runs it. GiftAnimationRunnable posts one
 * of these per view with a growing delay, so the views launch one after another.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import android.view.animation.AnimationSet;

class StartAnimationRunnable implements Runnable {

    private final SendGiftAnimationView view;
    private final AnimationSet set;

    final GiftAnimationRunnable runnable;

    StartAnimationRunnable(GiftAnimationRunnable runnable, SendGiftAnimationView view, AnimationSet set) {
        this.runnable = runnable;
        this.view = view;
        this.set = set;
    }

    @Override
    public void run() {
        view.startAnimation(set);
    }

}

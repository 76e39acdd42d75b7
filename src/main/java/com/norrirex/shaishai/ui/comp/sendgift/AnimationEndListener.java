/*
 * Tears down a gift animation run once its last view finishes: it empties the shared mask layout,
 * hides it, and then calls finish() on the launcher that started the run.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import android.view.View;
import android.view.animation.Animation;

import com.jaldezo.toolkit.util.AnimationListenerAdapter;

class AnimationEndListener extends AnimationListenerAdapter {

    /**
     * Gives access to the launcher, which owns the mask layout that this listener clears.
     */
    final GiftAnimationRunnable runnable;

    AnimationEndListener(GiftAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.launcher.maskLayout.removeAllViews();
        runnable.launcher.maskLayout.setVisibility(View.INVISIBLE);
        runnable.launcher.finish();
    }

}

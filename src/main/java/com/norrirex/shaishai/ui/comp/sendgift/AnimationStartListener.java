/*
 * Listener attached to the first gift view's animation set. When that set starts it calls the
 * launcher's onStart(); when it ends it removes that single view from sight.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import android.view.View;
import android.view.animation.Animation;

import com.jaldezo.toolkit.util.AnimationListenerAdapter;

class AnimationStartListener extends AnimationListenerAdapter {

    final GiftAnimationRunnable runnable;
    private final SendGiftAnimationView view;

    AnimationStartListener(GiftAnimationRunnable runnable, SendGiftAnimationView view) {
        this.runnable = runnable;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        runnable.launcher.onStart();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE is needed because fill-after keeps the finished transform, so without it the view
        // would stay drawn at its end point at 0.1 alpha.
        view.setVisibility(View.GONE);
    }

}

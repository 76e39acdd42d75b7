/*
 * Moves the number right and up over 800 ms while fading it out during the final 200 ms.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.norrirex.shaishai.ui.comp.anim.ImageNumberView;

/**
 * Animation logic.
 */
class NumberFlyRunnable implements Runnable {

    final NumberFlyAnimation owner;
    private final FrameLayout.LayoutParams params;
    private final ImageNumberView numberView;

    NumberFlyRunnable(NumberFlyAnimation owner, FrameLayout.LayoutParams params, ImageNumberView numberView) {
        this.owner = owner;
        this.params = params;
        this.numberView = numberView;
    }

    @Override
    public void run() {

        // Integer halving happens before the float conversion: a right margin of 650 gives 325 px
        // to the right.
        float xOffset = params.rightMargin / 2;
        // Moving up by the top margin brings the number's top to the container's top, for example
        // -780 for a margin of 780.
        float yOffset = -params.topMargin;

        AnimationSet animationSet = new AnimationSet(true);
        Animation translate = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, xOffset,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, yOffset);
        translate.setDuration(800);
        translate.setFillAfter(true);
        animationSet.addAnimation(translate);

        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
        // The fade runs from 600 to 800 ms, ending with the translation.
        alpha.setStartOffset(600);
        alpha.setDuration(200);
        animationSet.addAnimation(alpha);

        // The listener is on the set, so it fires once for the combined animation.
        animationSet.setAnimationListener(new NumberFlyAnimationListener(this));

        numberView.startAnimation(animationSet);
    }
}

/*
 * Builds and starts the flight of the stacked gift views. A single translation target is computed
 * for every view: the centre of the anchor, or, with no anchor, a point up the mask. Each view
 * gets its own animation set that scales it to half size around its centre, moves it to the target
 * and fades it to 0.1 alpha, with fill-after keeping the end state. Starts are posted to the
 * launcher's handler 100 ms apart. The first set carries the start listener and the last set
 * carries the end listener.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

class GiftAnimationRunnable implements Runnable {

    private final int[] anchorLocation;
    private final int[] maskLocation;
    private final int maskWidth;
    private final int maskHeight;
    private final int anchorWidth;
    private final int anchorHeight;
    private final FrameLayout.LayoutParams params;
    private final SendGiftAnimationView[] views;

    private final int count;

    final GiftAnimationLauncher launcher;

    GiftAnimationRunnable(
            GiftAnimationLauncher launcher,
            int[] anchorLocation,
            int[] maskLocation,
            int maskWidth,
            int anchorWidth,
            int maskHeight,
            FrameLayout.LayoutParams params,
            SendGiftAnimationView[] views,
            int anchorHeight,
            int count) {
        this.launcher = launcher;
        this.anchorLocation = anchorLocation;
        this.maskLocation = maskLocation;
        this.maskWidth = maskWidth;
        this.anchorWidth = anchorWidth;
        this.maskHeight = maskHeight;
        this.params = params;
        this.views = views;
        this.anchorHeight = anchorHeight;
        // Equals views.length as passed by the launcher, so the loop below touches every view and
        // no index past the array.
        this.count = count;
    }

    @Override
    public void run() {
        float delta = 0f;
        float toX = 0f;
        float toY = 0f;

        // Translation target towards the anchor, or upwards if there is none
        if (anchorLocation != null) {
            // Moves the view centre (mask x plus half the mask width, because the views are
            // centred horizontally) onto the anchor centre. For example, a mask at x 0 and 1080
            // wide with an anchor at x 900 and 100 wide gives 900 - 0 - 540 + 50 = 410.
            toX = anchorLocation[0] - maskLocation[0] - maskWidth * 0.5f + anchorWidth * 0.5f;

            // The view's centre starts at maskY + maskHeight - bottomMargin - viewHeight/2. For
            // example, maskY 0, height 1000, margin 100, view 200 tall and an anchor at y 50 that
            // is 100 tall gives 50 - 900 + 100 + 50 = -700, moving the centre from 800 to 100.
            // This needs views[0] to be measured already.
            toY = anchorLocation[1] - maskLocation[1] - (maskHeight - params.bottomMargin)
                    + views[0].getHeight() * 0.5f + anchorHeight * 0.5f;
        } else {
            toX = 0f;
            delta = maskHeight * 0.2f;
            // With a mask 1000 tall, delta is 200 and toY = 200 - 900 = -700.
            toY = delta - (maskHeight - 100);
        }

        for (int i = 0; i < count; i++) {
            SendGiftAnimationView animView = views[i];
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(1000);
            animationSet.setFillAfter(true);

            Animation animation1 = new ScaleAnimation(
                    1.0f, 0.5f, 1.0f, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation1.setDuration(800);
            animationSet.addAnimation(animation1);

            Animation animation2 = new TranslateAnimation(0.0f, toX, 0.0f, toY);
            animation2.setDuration(800);
            animationSet.addAnimation(animation2);

            Animation animation3 = new AlphaAnimation(1.0f, 0.1f);
            animation3.setDuration(200);
            animation3.setStartOffset(800);
            animationSet.addAnimation(animation3);

            // Fire the onStart and onEnd event
            if (i == 0) {
                animationSet.setAnimationListener(new AnimationStartListener(this, animView));
            }
            if (i == count - 1) {
                animationSet.setAnimationListener(new AnimationEndListener(this));
            }

            // View i starts i * 100 ms after this runs, e.g. nine views start at 0 through 800 ms,
            // which makes them fly as a staggered stream to the same target.
            launcher.handler.postDelayed(new StartAnimationRunnable(this, animView, animationSet), i * 100);
        }
    }

}

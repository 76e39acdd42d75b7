/*
 * Queued animation that sends copies of a gift item flying out of a full-screen mask layout.
 * play() shows the mask and records window positions and sizes for the mask and, if it is on
 * screen, the anchor. It stacks up to nine gift views at the mask's bottom centre. It then posts a
 * GiftAnimationRunnable to its handler, which builds and starts the animations on a later pass of
 * the looper, after the new views have had a chance to be measured.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.ui.comp.anim.AnimationQueue;
import com.jaldezo.toolkit.ui.custom.FrameMaskLayout;

public class GiftAnimationLauncher extends AnimationQueue.QueuedAnimation {

    FrameMaskLayout maskLayout;
    /**
     * Created in the constructor, so it is bound to the constructing thread's looper;
     * GiftAnimationRunnable also uses it to stagger the view starts.
     */
    Handler handler;

    private Context context;
    private View anchor;
    private MatrixItem matrixItem;

    private int count;

    public GiftAnimationLauncher(
            Context context,
            FrameMaskLayout maskLayout,
            View anchor,
            MatrixItem matrixItem,
            int count) {
        this.context = context;
        this.maskLayout = maskLayout;
        this.anchor = anchor;
        this.matrixItem = matrixItem;
        // A count of zero or less still plays one view, e.g. -3 becomes 1.
        this.count = count <= 0 ? 1 : count;
        handler = new Handler();
    }

    @Override
    public void play() {
        int[] animStartLoc = null;
        int[] maskLayoutLoc = new int[2];
        int animWidth = 0;
        int animHeight = 0;
        maskLayout.setVisibility(View.VISIBLE);
        maskLayout.getLocationInWindow(maskLayoutLoc);

        // Adapt the width and height of anchor and mask
        int maskWidth = maskLayout.getWidth();
        int maskHeight = maskLayout.getHeight();
        // An anchor that is null or not shown leaves animStartLoc null and the sizes at 0, and
        // that null is what makes the runnable fly the views straight up instead.
        if (anchor != null && anchor.isShown()) {
            animStartLoc = new int[2];
            anchor.getLocationInWindow(animStartLoc);

            animWidth = anchor.getWidth();
            animHeight = anchor.getHeight();
        }

        // Initial animation content
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // For example, a mask 1000 px tall gives a bottom margin of 100 px, the value the runnable
        // later uses to locate the views' bottom edge.
        params.bottomMargin = (int) (maskHeight * 0.1f);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        // Caps the number of views at nine, e.g. a count of 25 builds 9 views; the count is not
        // used beyond sizing this array.
        SendGiftAnimationView[] animViews = new SendGiftAnimationView[Math.min(count, 9)];
        for (int i = 0, len = animViews.length; i < len; i++) {
            SendGiftAnimationView animView = new SendGiftAnimationView(context);
            animView.setMatrixItem(matrixItem);
            animViews[i] = animView;
            // Every view shares one params object, so they all sit on top of each other at the
            // same spot until their animations move them.
            maskLayout.addView(animView, params);
        }

        // Do animation
        handler.post(new GiftAnimationRunnable(
                this, animStartLoc, maskLayoutLoc, maskWidth, animWidth,
                maskHeight, params, animViews, animHeight, animViews.length));
    }

}

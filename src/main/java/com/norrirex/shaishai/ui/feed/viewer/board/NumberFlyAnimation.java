/*
 * Queued animation that shows a negated number, such as -1 for a number of 1, next to an anchor
 * view and lets NumberFlyRunnable move it up and fade it out. play() places an ImageNumberView
 * just below and left of the anchor inside the overlay container, then posts the runnable.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.norrirex.shaishai.ui.comp.anim.AnimationQueue;
import com.norrirex.shaishai.ui.comp.anim.ImageNumberView;
import com.jaldezo.toolkit.ui.custom.FrameMaskLayout;

/**
 * Flying number animation, like -1.
 */
public class NumberFlyAnimation extends AnimationQueue.QueuedAnimation {

    private Context context;
    private Handler handler;

    FrameMaskLayout container;
    private int number;
    private View anchor;

    public NumberFlyAnimation(Context context, FrameMaskLayout container, int number, View anchor) {

        this.context = context;
        this.container = container;
        this.number = number;
        this.anchor = anchor;

        handler = new Handler();
    }

    @Override
    public void play() {

        int[] anchorCoord = new int[2];
        anchor.getLocationInWindow(anchorCoord);

        int[] containerCoord = new int[2];
        container.setVisibility(View.VISIBLE);
        container.getLocationInWindow(containerCoord);

        ImageNumberView numberView = new ImageNumberView(context);
        numberView.setNumber(-number);

        // Anchored by its right edge: a container 720 wide and an anchor left of 120 give 720 -
        // 120 + 50 = 650, putting the number's right edge at x 70, 50 px left of the anchor.
        int rightMargin = container.getWidth() - (anchorCoord[0] - containerCoord[0]) + 50;
        // Places the number 20 px below the anchor's bottom edge.
        int topMargin = anchorCoord[1] - containerCoord[1] + anchor.getHeight() + 20;

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = rightMargin;
        params.topMargin = topMargin;
        params.gravity = Gravity.RIGHT | Gravity.TOP;

        container.addView(numberView, params);

        handler.post(new NumberFlyRunnable(this, params, numberView));
    }
}

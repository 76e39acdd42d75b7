/*
 * Queued animation that flies a gift from an anchor view into a shared overlay container. play()
 * shows the container, adds a fly view placed over the anchor and posts a GiftFlyRunnable. That
 * runnable, GiftFlyEndListener and GiftMoveToHideListener then reach back through their owner
 * chains into the package-private fields here. They carry the view to the upper centre, re-anchor
 * it and run a move-to-hide step before the last one clears the container and calls finish().
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.ui.comp.anim.AnimationQueue;
import com.jaldezo.toolkit.ui.custom.FrameMaskLayout;

/**
 * Animation flying a gift item from its anchor into the container.
 */
public class GiftFlyAnimation extends AnimationQueue.QueuedAnimation {

    Context context;
    MemedaItem item;
    FrameMaskLayout container;
    GiftFlyListener listener;
    private View anchor;
    private Handler handler;


    public GiftFlyAnimation(Context context, FrameMaskLayout container, MemedaItem item, View anchor) {

        this.context = context;
        this.container = container;
        this.item = item;
        this.anchor = anchor;

        handler = new Handler();
    }

    @Override
    public void play() {

        // Find anchor view rect
        int[] anchorCoord = new int[2];
        anchor.getLocationInWindow(anchorCoord);

        int[] containerCoord = new int[2];
        container.setVisibility(View.VISIBLE);
        container.getLocationInWindow(containerCoord);

        MemedaGiftFlyItemView flyItemView = new MemedaGiftFlyItemView(context);
        flyItemView.setMemedaItem(item);

        // Anchor position relative to the container: an anchor at window (120, 900) and a
        // container at (0, 200) give margins 120 and 700.
        int leftMargin = anchorCoord[0] - containerCoord[0];
        int topMargin = anchorCoord[1] - containerCoord[1];

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.gravity = Gravity.LEFT | Gravity.TOP;

        container.addView(flyItemView, params);

        // Posted rather than run now because the runnable reads the new view's size, which it only
        // has once laid out.
        handler.post(new GiftFlyRunnable(this, flyItemView, params));
    }

    public void attach(GiftFlyListener listener) {
        this.listener = listener;
    }

    public static abstract class GiftFlyListener {

        public void onFlyStart(MemedaItem flyItem) { }
        public void onFlyEnd(MemedaItem flyItem) { }
    }
}

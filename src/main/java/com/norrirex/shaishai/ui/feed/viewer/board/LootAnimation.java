/*
 * Queued animation that drops a loot image from the top centre of an overlay container with a
 * bounce. play() shows the container, adds the image and posts a LootBounceRunnable. That
 * runnable's LootBounceListener reports start and end to the queue and to an optional listener,
 * then clears and hides the container.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.anim.AnimationQueue;
import com.jaldezo.toolkit.ui.custom.FrameMaskLayout;

/**
 * Bouncing loot image animation.
 */
public class LootAnimation extends AnimationQueue.QueuedAnimation {

    private Context context;
    private Handler handler;

    LootAnimationListener listener;
    FrameMaskLayout container;
    /**
     * Not used for placement; it is only passed on to onLootStart and onLootEnd as their argument.
     */
    int startMargin;
    /**
     * Gap kept between the image's resting bottom edge and the container's bottom.
     */
    int bottomMargin;

    public LootAnimation(Context context, FrameMaskLayout container, int startMargin, int bottomMargin) {

        this.context = context;
        this.container = container;
        this.startMargin = startMargin;
        this.bottomMargin = bottomMargin;

        handler = new Handler();
    }

    @Override
    public void play() {

        container.setVisibility(View.VISIBLE);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.memeda_loot_normal);

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 0;
        params.topMargin = 0;
        params.gravity = Gravity.CENTER_HORIZONTAL;

        container.addView(imageView, params);

        // Posted so the runnable can read the container and image heights after layout.
        handler.post(new LootBounceRunnable(this, imageView));
    }

    public void attach(LootAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks of the loot animation.
     */
    public static abstract class LootAnimationListener {

        public void onLootStart(int counterStale) { }
        public void onLootEnd(int counterStale) { }
    }
}

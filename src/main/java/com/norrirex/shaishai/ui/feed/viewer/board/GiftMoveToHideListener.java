/*
 * Ends a gift flight once the move-to-hide animation finishes: it empties and hides the container,
 * tells the optional listener, then calls finish() last.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.view.View;
import android.view.animation.Animation;

import com.jaldezo.toolkit.util.AnimationListenerAdapter;

/**
 * Listens popup bubble being moved out of sight.
 */
class GiftMoveToHideListener extends AnimationListenerAdapter {

    final GiftFlyEndListener endListener;

    GiftMoveToHideListener(GiftFlyEndListener endListener) {
        this.endListener = endListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Removes every view in the container, not only the fly view.
        endListener.owner.owner.container.removeAllViews();
        endListener.owner.owner.container.setVisibility(View.INVISIBLE);

        if (endListener.owner.owner.listener != null) {
            endListener.owner.owner.listener.onFlyEnd(endListener.owner.owner.item);
        }

        endListener.owner.owner.finish();
    }
}

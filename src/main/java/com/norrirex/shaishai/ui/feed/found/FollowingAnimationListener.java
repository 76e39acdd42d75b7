/*
 * Hides the following activity's board once a view animation reports that it is done; the
 * animation and views passed in are not used.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.view.View;
import android.view.animation.Animation;

import com.jaldezo.toolkit.util.ViewAnimations;

class FollowingAnimationListener implements ViewAnimations.AnimationCallback {

    final FollowingDynamicActivity activity;

    FollowingAnimationListener(FollowingDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationDone(Animation animation, View view,
            View animationView) {
        activity.board.hide();
    }

}

/*
 * When the view animation finishes, shows the activity's current board through
 * showBoard(getBoard()) and then stops lootAnimation. As a result, the board appears only after
 * the transition completes.
 */
package com.norrirex.shaishai.ui.feed.topic;

import android.view.View;
import android.view.animation.Animation;

import com.jaldezo.toolkit.util.ViewAnimations;

class TopicDetailAnimationListener implements ViewAnimations.AnimationCallback {
    final TopicDetailActivity activity;

    TopicDetailAnimationListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationDone(Animation animation, View fromView, View toView) {
        activity.showBoard(activity.getBoard());
        activity.lootAnimation.stop();
    }
}

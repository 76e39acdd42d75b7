/*
 * Restarts the activity's lootAnimation each time a loot sequence reports its end. The int
 * argument is ignored.
 */
package com.norrirex.shaishai.ui.feed.topic;

import com.norrirex.shaishai.ui.feed.viewer.board.LootAnimation;

class TopicDetailBoardListener extends LootAnimation.LootAnimationListener {
    final TopicDetailActivity activity;

    TopicDetailBoardListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLootEnd(int tmp) {
        activity.lootAnimation.start();
    }
}

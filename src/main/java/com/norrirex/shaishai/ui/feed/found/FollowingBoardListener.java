/*
 * Shows the following activity's board when a loot animation ends; the total gold looted is
 * ignored.
 */
package com.norrirex.shaishai.ui.feed.found;

import com.norrirex.shaishai.ui.feed.viewer.board.LootAnimation;

class FollowingBoardListener extends LootAnimation.LootAnimationListener {

    final FollowingDynamicActivity activity;

    FollowingBoardListener(FollowingDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLootEnd(int totalGoldLoot) {
        activity.board.show();
    }

}

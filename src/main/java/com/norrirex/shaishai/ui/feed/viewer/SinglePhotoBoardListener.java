/*
 * When the loot animation ends, this tells the activity's board view to show its loot; the count
 * from the animation is not read.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import com.norrirex.shaishai.ui.feed.viewer.board.LootAnimation;

class SinglePhotoBoardListener extends LootAnimation.LootAnimationListener {
    final SinglePhotoViewerActivity activity;

    SinglePhotoBoardListener(SinglePhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLootEnd(int count) {
        activity.boardView.showLoot();
    }
}

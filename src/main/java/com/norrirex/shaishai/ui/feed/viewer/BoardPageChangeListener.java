/*
 * When the loot animation ends, this tells the board to show its loot. The count the animation
 * passes in is not read, and the stored host is not touched here.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import com.norrirex.shaishai.ui.feed.viewer.board.LootAnimation;

class BoardPageChangeListener extends LootAnimation.LootAnimationListener {
    private final PhotoBoardView board;
    final PhotoViewerBaseActivity.PhotoStateController host;

    BoardPageChangeListener(PhotoViewerBaseActivity.PhotoStateController host, PhotoBoardView board) {
        this.host = host;
        this.board = board;
    }

    @Override
    public void onLootEnd(int count) {
        board.showLoot();
    }
}

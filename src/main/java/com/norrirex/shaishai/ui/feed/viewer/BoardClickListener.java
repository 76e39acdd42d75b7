/*
 * Turns a click on the board into a BOARD-mode callback that carries the board's photo; if the
 * board has no click listener set, the click does nothing.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.view.View;

class BoardClickListener implements View.OnClickListener {

    final PhotoBoardView board;

    BoardClickListener(PhotoBoardView board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        if (board.clickListener != null) {
            board.clickListener.onBoardClick(v, PhotoBoardView.ViewMode.BOARD, board.photo);
        }
    }

}

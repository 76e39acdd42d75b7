package com.norrirex.shaishai.ui.feed.viewer;

import com.polites.android.h;

class BoardScaleListener implements h {

    final PhotoBoardView board;

    BoardScaleListener(PhotoBoardView board) {
        this.board = board;
    }

    @Override
    public void b(float x, float y) {}

    // Pads the image while it is zoomed beyond its fit scale
    @Override
    public void a(float scale) {
        // The threshold is 1% above the larger fit scale. For example, fit scales of 0.8 and 1.2
        // give a threshold of 1.212, so padding stays off at plain fit.
        if (scale > Math.max(board.photoView.getFitScaleHorizontal() * 1.01, board.photoView.getFitScaleVertical() * 1.01)) {
            // Padding is changed only when the state flips, because every setPadding call requests
            // a layout.
            if (board.photoView.getPaddingLeft() <= 0) {
                board.photoView.setPadding(10, 50, 10, 50);
            }
        } else if (board.photoView.getPaddingLeft() > 0) {
            board.photoView.setPadding(0, 0, 0, 0);
        }
    }
    @Override
    public void c(float x, float y) {
    }

    /**
     * This overload always clears the padding, whatever the current scale.
     */
    @Override
    public void a(float x, float y) {
        board.photoView.setPadding(0, 0, 0, 0);
    }
}

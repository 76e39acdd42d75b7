package com.norrirex.shaishai.ui.feed.viewer;

import com.polites.android.GestureImageView.GestureImageViewListener;

class BoardScaleListener implements GestureImageViewListener {

    final PhotoBoardView board;

    BoardScaleListener(PhotoBoardView board) {
        this.board = board;
    }

    // Pads the image while it is zoomed beyond its fit scale
    @Override
    public void onScale(float scale) {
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

    /**
     * This callback always clears the padding, whatever the current scale.
     */
    @Override
    public void onPosition(float x, float y) {
        board.photoView.setPadding(0, 0, 0, 0);
    }
}

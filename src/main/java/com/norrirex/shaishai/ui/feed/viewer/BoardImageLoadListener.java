/*
 * Runs when the board's image finishes loading: it hides the progress bar and the transfer view,
 * and drops the transfer view's drawable. It never sets the loaded drawable on any view itself.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.jaldezo.toolkit.util.image.ImageWorker;

class BoardImageLoadListener extends ImageWorker.ImageLoadListener {

    final PhotoBoardView board;

    BoardImageLoadListener(PhotoBoardView board) {
        this.board = board;
    }

    @Override
    public void onImageLoaded(ImageView imageView, BitmapDrawable drawable) {
        board.progressBar.setVisibility(View.GONE);
        board.transferView.setVisibility(View.GONE);
        board.transferView.setImageDrawable(null);
    }
}

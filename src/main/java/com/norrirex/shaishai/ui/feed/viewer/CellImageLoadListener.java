/*
 * Delivers a loaded bitmap for a kiss-photo callback's board. Unlike the board's own load
 * listener, it puts the drawable on the board's photo view itself, then hides the progress bar and
 * clears and hides the transfer view.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.jaldezo.toolkit.util.image.ImageWorker;

class CellImageLoadListener extends ImageWorker.ImageLoadListener {

    final PhotoBoardView.KissPhotoCallback cell;

    CellImageLoadListener(PhotoBoardView.KissPhotoCallback cell) {
        this.cell = cell;
    }

    @Override
    public void onImageLoaded(ImageView imageView, BitmapDrawable drawable) {
        cell.board.photoView.setImageDrawable(drawable);
        cell.board.progressBar.setVisibility(View.GONE);
        cell.board.transferView.setImageDrawable(null);
        cell.board.transferView.setVisibility(View.GONE);
    }
}

/*
 * After a gift image loads, removes the image view's background and sets the item view's image
 * worker to show the empty image as its placeholder for later loads.
 */
package com.norrirex.shaishai.ui.feed.viewer.board;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.norrirex.shaishai.R;
import com.jaldezo.toolkit.util.image.ImageWorker;

/**
 * Handles image loading event.
 */
class GiftItemImageListener extends ImageWorker.ImageLoadListener {

    final MemedaGiftPopupItemView itemView;

    GiftItemImageListener(MemedaGiftPopupItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onImageLoaded(ImageView imageView, BitmapDrawable bitmapDrawable) {
        itemView.giftImageView.setBackgroundDrawable(null);
        itemView.imageWorker.setLoadingImage(R.drawable.empty_image);
    }
}

package com.norrirex.shaishai.ui.comp.photo;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jaldezo.toolkit.util.image.ImageWorker;

/**
 * Reacts to a finished image load on the item view.
 */
class PhotoImageLoadedListener extends ImageWorker.ImageLoadListener {

    final PhotoDynamicItemView itemView;

    PhotoImageLoadedListener(PhotoDynamicItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onImageLoaded(ImageView imageView, BitmapDrawable drawable) {
        // The image view and drawable arguments are ignored. The loaded image is shown first, then
        // the content is refreshed.
        itemView.showLoadedImage();
        itemView.refreshContent();
    }

}

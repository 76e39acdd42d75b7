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
        // The image view and drawable arguments are ignored. Once the photo shows, its comments
        // and memeda are fetched.
        itemView.loadEarliestComments();
        itemView.loadMemeda();
    }

}

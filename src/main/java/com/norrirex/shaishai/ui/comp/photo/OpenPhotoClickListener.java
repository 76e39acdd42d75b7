/*
 * Starts SinglePhotoViewerActivity for the item view's current photo, passing the photo id as an
 * extra.
 */
package com.norrirex.shaishai.ui.comp.photo;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.feed.viewer.SinglePhotoViewerActivity;

class OpenPhotoClickListener implements View.OnClickListener {

    final PhotoDynamicItemView itemView;

    OpenPhotoClickListener(PhotoDynamicItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(itemView.context, SinglePhotoViewerActivity.class);
        // The photo is read without a null check, so a photo must be bound to the item view before
        // a click arrives.
        intent.putExtra("extra_photo_id", itemView.photo.getId());
        itemView.context.startActivity(intent);
    }

}

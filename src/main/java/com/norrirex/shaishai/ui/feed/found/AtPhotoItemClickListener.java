/*
 * Opens the single-photo viewer for the photo bound to an item view, passing only that photo's id.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.feed.viewer.SinglePhotoViewerActivity;

class AtPhotoItemClickListener implements View.OnClickListener {

    final AtPhotoItemView itemView;

    AtPhotoItemClickListener(AtPhotoItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        // open photo view page
        Intent intent = new Intent(itemView.context, SinglePhotoViewerActivity.class);
        intent.putExtra("extra_photo_id", itemView.photo.getId());

        itemView.context.startActivity(intent);
    }

}

/*
 * Opens the single-photo viewer for the photo the owning ID-photo row holds. It reads the owner's
 * photo and context at click time, so it follows each rebind.
 */
package com.norrirex.shaishai.ui.comp.tuhao;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.feed.viewer.SinglePhotoViewerActivity;

class PhotoClickListener implements View.OnClickListener {
    final TuhaoMsgIDPhotoItemView owner;
    
    PhotoClickListener(TuhaoMsgIDPhotoItemView owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        // Does nothing until a non-null photo has been bound.
        if (owner.photo != null) {
            Intent intent = new Intent(owner.context, SinglePhotoViewerActivity.class);    
            intent.putExtra("extra_photo_id", owner.photo.getId());
            owner.context.startActivity(intent);
        }
    }
}

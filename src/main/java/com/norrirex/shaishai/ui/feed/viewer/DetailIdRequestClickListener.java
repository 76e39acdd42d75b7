/*
 * Opens the ID request screen for the photo's owner, passing the owner as the "extra_model" extra.
 * While the owner is still null, the click does nothing.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.idrequest.IDRequestActivity;

class DetailIdRequestClickListener implements View.OnClickListener {

    final PhotoDetailView detail;

    DetailIdRequestClickListener(PhotoDetailView detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        if (detail.photoOwner != null) {
            Intent in = new Intent(detail.context, IDRequestActivity.class);
            in.putExtra("extra_model", detail.photoOwner);
            detail.context.startActivity(in);
        }
    }

}

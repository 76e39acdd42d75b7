/*
 * Launches the single photo viewer for one photo id, sent as the "extra_photo_id" extra; it adds
 * nothing else to SinglePhotoViewerActivity.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.content.Context;
import android.content.Intent;

public class WrapSinglePhotoViewerActivity extends SinglePhotoViewerActivity {

    public static void start(Context context, int photoId) {
        Intent in = new Intent(context, WrapSinglePhotoViewerActivity.class);
        in.putExtra("extra_photo_id", photoId);
        context.startActivity(in);
    }

}

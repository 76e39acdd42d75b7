/*
 * Base screen for sharing a photo: it reads the photo, model user and message from the launching
 * intent, loads a bitmap of the photo in the background and hands off to a subclass through
 * onBitmapReady once the image is in memory. The bitmap is decoded from a cached file, or
 * downloaded and watermarked with the user's name, and its file path is kept in imagePath for the
 * subclass. share starts a ShareTask for the chosen platform, and onDestroy recycles the bitmap
 * and cancels both tasks.
 */
package com.norrirex.shaishai.ui.comp.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.dailytask.ShareTask;
import com.norrirex.shaishai.ui.comp.base.ImageLoaderWithCSABActivity;
import com.norrirex.shaishai.util.CacheFiles;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.HashUtil;
import com.jaldezo.toolkit.util.image.ImageDecoder;

import java.io.File;

public abstract class ShareEntryActivity extends ImageLoaderWithCSABActivity {

    protected Photo photo;
    protected User user;
    protected String message;
    
    /**
     * Written on the background thread by LoadImageTask and read by subclasses after
     * onBitmapReady; it is recycled in onDestroy, so it must not be used after that.
     */
    protected Bitmap shareBitmap;
    protected String imagePath;

    private LoadImageTask bitmapTask;
    private ShareTask shareTask;

    protected ImageView transitionImage;
    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_transition);
        transitionImage = (ImageView) findViewById(R.id.image_share_transition);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_share_transition);
        Intent intent = getIntent();
        if (intent != null) {
            photo = intent.getParcelableExtra("extra_photo");
            user = intent.getParcelableExtra("extra_model");
            message = intent.getStringExtra("extra_message");
        }
        // The load starts only on a fresh launch; when the activity is recreated with saved state,
        // no task is started here, so onBitmapReady is not called from this path.
        if (savedInstanceState == null && photo != null) {
            bitmapTask = new LoadImageTask();
            bitmapTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        TaskUtil.cancel(bitmapTask);
        TaskUtil.cancel(shareTask);
    }

    /**
     * Each call replaces shareTask, so onDestroy cancels only the most recent share task.
     */
    public void share(com.norrirex.shaishai.ui.comp.share.SharePlatformDialog.SharePlatform platform) {
        shareTask = new ShareTask(this, null);
        shareTask.execute(platform);
    }
    
    /**
     * Called on the main thread after shareBitmap and imagePath are set and the progress bar is
     * hidden.
     */
    protected abstract void onBitmapReady();

    private class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            return decodeImage(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onImageLoaded(bitmap);
        }

        protected Bitmap decodeImage(Void... params) {
            int photoWidth = photo.getWidth();
            int photoHeight = photo.getHeight();
            int width;
            int height;
            // limit the longer side to 1280 pixels, keeping the aspect ratio
            if (photoWidth > photoHeight) {
                width = Math.min(photoWidth, 1280);
                // For a 4000×3000 photo: width = min(4000, 1280) = 1280 and height = 1280 × 3000 /
                // 4000 + 0.5 = 960.5, truncated to 960; square and portrait photos take the else
                // branch.
                height = (int) ((float) width * photoHeight / photoWidth + 0.5f);
            } else {
                height = Math.min(photoHeight, 1280);
                width = (int) ((float) height * photoWidth / photoHeight + 0.5f);
            }

            String url = (new StringBuilder(getString(R.string.image_cdn_url))).append(
                    photo.toLogString()).toString();
            // The cache file name is a hash of the full URL, so the same photo maps to the same
            // file and a later share skips the download.
            File dest = CacheFiles.createCacheFile(HashUtil.hash(url));
            if (dest.exists()) {
                shareBitmap = ImageDecoder.decodeBitmapFromFile(dest.getAbsolutePath(), width, height, null);
                imagePath = dest.getAbsolutePath();
            } else {

                // The cache is trimmed before a new file is written; a failed download returns
                // null, which onImageLoaded turns into a failure toast and finish.
                CacheFiles.trimCache();
                if (!HttpUtil.download(url, dest)) {
                    return null;
                }
                // Only this download branch calls addWatermark; the cached branch decodes the file
                // directly, and a missing user gives an empty name.
                shareBitmap = ImageHelper.addWatermark(dest, width, height, user == null ? ""
                        : user.getName());
                imagePath = dest.getAbsolutePath();
            }

            return shareBitmap;
        }

        /**
         * Runs on the main thread; a null bitmap means the download failed and closes the screen.
         */
        protected void onImageLoaded(Bitmap bitmap) {
            if (bitmap == null) {
                ToastUtils.showToastRes(ShareEntryActivity.this, R.string.share_failed);
                finish();
            } else {
                progressBar.setVisibility(View.GONE);
                onBitmapReady();
            }
        }

    }
}

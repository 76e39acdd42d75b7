/*
 * Gives an action-bar screen one ImageWorker for its views: onCreate builds it after the login
 * check, lifecycle callbacks flush its cache on pause and close it on destroy, and getImageWorker
 * hands it to child views that look it up through their Context.
 */
package com.norrirex.shaishai.ui.comp.base;

import android.os.Bundle;

import com.norrirex.shaishai.R;
import com.jaldezo.toolkit.util.image.ImageCache;
import com.jaldezo.toolkit.util.image.ImageLoaderImpl;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public abstract class ImageFetcherActivity extends BaseActionBarActivity implements ImageWorkerWrapper {

    protected ImageWorker imageFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageFetcher = createImageFetcher();
    }

    /**
     * Overridable factory; the result is kept in imageFetcher and used by every lifecycle method
     * below, so it must not return null.
     */
    protected ImageWorker createImageFetcher() {
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(this);
        cacheParams.setMemCacheSizePercent(0.4f); // Set memory cache to 40% of mem class
        // Memory-only, so nothing loaded survives a process restart.
        cacheParams.diskCacheEnabled = false; // disable disk cache

        ImageWorker imageFetcher = new ImageLoaderImpl(this);
        imageFetcher.setLoadingImage(R.drawable.empty_image);
        imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        return imageFetcher;
    }

    @Override
    public void onResume() {
        super.onResume();
        imageFetcher.setPauseWork(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        imageFetcher.setPauseWork(false);
        imageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageFetcher.setPauseWork(false);
        // Tasks are flagged to exit before the cache they use is closed.
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.closeCache();
    }

    @Override
    public ImageWorker getImageWorker() {
        return imageFetcher;
    }

}

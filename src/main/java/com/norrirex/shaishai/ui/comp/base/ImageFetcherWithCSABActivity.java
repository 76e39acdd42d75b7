/*
 * Combines the custom-action-bar base with an image worker: onCreate runs the login check and
 * action-bar setup first, then reads the two CDN base URLs from string resources into fields
 * subclasses can read, then builds the worker that getImageWorker returns. The worker is flushed
 * on pause and has its tasks stopped and cache closed on destroy.
 */
package com.norrirex.shaishai.ui.comp.base;

import android.os.Bundle;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.jaldezo.toolkit.util.image.ImageCache;
import com.jaldezo.toolkit.util.image.ImageLoaderImpl;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public abstract class ImageFetcherWithCSABActivity extends CustomSecondLevelActionBarActivity implements ImageWorkerWrapper {

    protected String imageCdnUrl;
    protected String systemImageCdnUrl;
    public ImageWorker imageFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, so both fields are still null while the parent onCreate and
        // createCustomActionBar run.
        imageCdnUrl = getString(R.string.image_cdn_url);
        systemImageCdnUrl = getString(R.string.system_image_cdn_url);
        imageFetcher = createImageFetcher();
    }

    protected ImageWorker createImageFetcher() {
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(this);
        cacheParams.setMemCacheSizePercent(0.4f); // Set memory cache to 40% of mem class
        cacheParams.diskCacheEnabled = false; // disable disk cache

        // Typed as ImageLoaderImpl here but returned as ImageWorker; overrides may return any
        // ImageWorker.
        ImageLoaderImpl imageFetcher = new ImageLoaderImpl(this);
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
        // Tasks are flagged to exit before the cache is closed.
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.closeCache();
    }

    @Override
    public ImageWorker getImageWorker() {
        return imageFetcher;
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return null;
    }
}

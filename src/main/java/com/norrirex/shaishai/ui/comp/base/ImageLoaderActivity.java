/*
 * Variant of the action-bar base that builds an ImageLoader-backed worker in onCreate, flushes its
 * cache on pause and stops its tasks and closes the cache on destroy. Unlike the fetcher bases it
 * leaves disk caching at the ImageCacheParams default. The class is abstract and declares no
 * getImageWorker, so the ImageWorkerWrapper method must come from a subclass.
 */
package com.norrirex.shaishai.ui.comp.base;

import android.os.Bundle;

import com.norrirex.shaishai.R;
import com.jaldezo.toolkit.util.image.ImageCache;
import com.jaldezo.toolkit.util.image.ImageLoader;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public abstract class ImageLoaderActivity extends BaseActionBarActivity implements ImageWorkerWrapper {

    protected ImageWorker imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = createImageLoader();
    }

    protected ImageWorker createImageLoader() {
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(this);
        cacheParams.setMemCacheSizePercent(0.4f); // Set memory cache to 40% of mem class

        // ImageLoader here, rather than the ImageLoaderImpl used by the fetcher bases.
        ImageWorker imageLoader = new ImageLoader(this);
        imageLoader.setLoadingImage(R.drawable.empty_image);
        imageLoader.addImageCache(getSupportFragmentManager(), cacheParams);
        return imageLoader;
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.setPauseWork(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        imageLoader.setPauseWork(false);
        imageLoader.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageLoader.setExitTasksEarly(true);
        imageLoader.closeCache();
    }
}

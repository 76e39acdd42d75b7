/*
 * Custom-action-bar screen with its own ImageLoader-based worker: onCreate runs the base login
 * check and action-bar setup, then builds the worker; onResume unpauses it, onPause flushes its
 * cache, onDestroy stops its tasks and closes the cache, and getImageWorker hands it to views
 * inflated with this activity as Context.
 */
package com.norrirex.shaishai.ui.comp.base;

import android.os.Bundle;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.jaldezo.toolkit.util.image.ImageCache;
import com.jaldezo.toolkit.util.image.ImageLoader;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public abstract class ImageLoaderWithCSABActivity extends CustomSecondLevelActionBarActivity implements ImageWorkerWrapper {

    protected ImageWorker imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after the base onCreate, so createCustomActionBar runs before the worker exists
        // and cannot use it.
        imageLoader = createImageLoader();
    }

    protected ImageWorker createImageLoader() {
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(this);
        cacheParams.setMemCacheSizePercent(0.4f); // Set memory cache to 40% of mem class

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
        // Tasks are flagged to exit before their cache is closed.
        imageLoader.setExitTasksEarly(true);
        imageLoader.closeCache();
    }

    @Override
    public ImageWorker getImageWorker() {
        return imageLoader;
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return null;
    }
}

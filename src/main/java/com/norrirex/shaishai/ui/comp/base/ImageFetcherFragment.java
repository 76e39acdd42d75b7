/*
 * Lets a support Fragment own an ImageWorker: onCreate builds the worker, onResume and onPause
 * unpause it and flush its cache, onDestroy flags running tasks to exit and closes the cache, and
 * getImageWorker exposes it to callers holding the fragment as an ImageWorkerWrapper.
 */
package com.norrirex.shaishai.ui.comp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrirex.shaishai.R;
import com.jaldezo.toolkit.util.image.ImageCache;
import com.jaldezo.toolkit.util.image.ImageLoaderImpl;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

/**
 * Fragment counterpart of ImageFetcherActivity: one ImageWorker with a memory-only cache, built
 * from getActivity().
 */
public class ImageFetcherFragment extends Fragment implements ImageWorkerWrapper {

    protected ImageWorker imageFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, after the fragment is attached, so getActivity() is non-null inside
        // createImageFetcher.
        imageFetcher = createImageFetcher();
    }

    protected ImageWorker createImageFetcher() {
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(getActivity());
        cacheParams.setMemCacheSizePercent(0.4f); // Set memory cache to 40% of mem class
        cacheParams.diskCacheEnabled = false; // disable disk cache

        ImageWorker imageFetcher = new ImageLoaderImpl(getActivity());
        imageFetcher.setLoadingImage(R.drawable.empty_image);
        // The cache is registered with the host activity's FragmentManager rather than this
        // fragment's child manager.
        imageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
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
        // Tasks are flagged to exit before the cache they write to is closed.
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.closeCache();
    }

    @Override
    public ImageWorker getImageWorker() {
        return imageFetcher;
    }

}

/*
 * Fragment counterpart of ImageLoaderActivity: onCreate builds an ImageLoader worker with default
 * disk settings, the pause and destroy callbacks flush and then close its cache, and
 * getImageWorker returns it to code holding the fragment as an ImageWorkerWrapper.
 */
package com.norrirex.shaishai.ui.comp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrirex.shaishai.R;
import com.jaldezo.toolkit.util.image.ImageCache;
import com.jaldezo.toolkit.util.image.ImageLoader;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class ImageLoaderFragment extends Fragment implements ImageWorkerWrapper {

    /**
     * Public and assigned in onCreate; reading it before then gives null.
     */
    public ImageWorker imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = createImageLoader();
    }

    /**
     * Uses getActivity(), so it only works while the fragment is attached, as it is during
     * onCreate.
     */
    protected ImageWorker createImageLoader() {
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(getActivity());
        cacheParams.setMemCacheSizePercent(0.4f); // Set memory cache to 40% of mem class

        ImageWorker imageLoader = new ImageLoader(getActivity());
        imageLoader.setLoadingImage(R.drawable.empty_image);
        // Registers the cache with the host activity's FragmentManager, not the fragment's child
        // manager.
        imageLoader.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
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

}

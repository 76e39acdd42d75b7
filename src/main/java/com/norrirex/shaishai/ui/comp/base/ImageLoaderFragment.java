package com.norrirex.shaishai.ui.comp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrirex.shaishai.R;
import com.jaldezo.toolkit.util.image.ImageCache;
import com.jaldezo.toolkit.util.image.ImageLoader;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

/**
 * Fragment counterpart of ImageLoaderActivity. The worker field is public and is dereferenced
 * unguarded by the overrides below.
 */
public class ImageLoaderFragment extends Fragment implements ImageWorkerWrapper {

    public ImageWorker imageLoader;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        imageLoader = createImageLoader();
    }

    /**
     * Must not return null. The disk cache is left at the ImageCacheParams default, unlike
     * ImageFetcherFragment.
     */
    protected ImageWorker createImageLoader() {
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(j());
        cacheParams.setMemCacheSizePercent(0.4f); // Set memory cache to 40% of mem class

        ImageWorker imageLoader = new ImageLoader(j());
        imageLoader.setLoadingImage(R.drawable.empty_image);
        imageLoader.addImageCache(j().e(), cacheParams);
        return imageLoader;
    }

    @Override
    public void s() {
        super.s();
        imageLoader.setPauseWork(false);
    }

    @Override
    public void t() {
        super.t();
        imageLoader.setPauseWork(false);
        // Pending cache writes are flushed.
        imageLoader.flushCache();
    }

    @Override
    public void u() {
        super.u();
        // Tasks are flagged to exit early before the cache is closed.
        imageLoader.setExitTasksEarly(true);
        imageLoader.closeCache();
    }

    @Override
    public ImageWorker getImageWorker() {
        return imageLoader;
    }

}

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
 * from j().
 */
public class ImageFetcherFragment extends Fragment implements ImageWorkerWrapper {

    protected ImageWorker imageFetcher;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        imageFetcher = createImageFetcher();
    }

    /**
     * Must not return null, since the overrides below call the worker without checks.
     */
    protected ImageWorker createImageFetcher() {
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(j());
        cacheParams.setMemCacheSizePercent(0.4f); // Set memory cache to 40% of mem class
        cacheParams.diskCacheEnabled = false; // disable disk cache

        ImageWorker imageFetcher = new ImageLoaderImpl(j());
        imageFetcher.setLoadingImage(R.drawable.empty_image);
        imageFetcher.addImageCache(j().e(), cacheParams);
        return imageFetcher;
    }

    @Override
    public void s() {
        super.s();
        imageFetcher.setPauseWork(false);
    }

    @Override
    public void t() {
        super.t();
        // Pause is cleared and pending cache writes are flushed.
        imageFetcher.setPauseWork(false);
        imageFetcher.flushCache();
    }

    @Override
    public void u() {
        super.u();
        imageFetcher.setPauseWork(false);
        // Tasks are flagged to exit early before the cache they use is closed.
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.closeCache();
    }

    @Override
    public ImageWorker getImageWorker() {
        return imageFetcher;
    }

}

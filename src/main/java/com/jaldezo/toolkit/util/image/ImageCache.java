package com.jaldezo.toolkit.util.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.HashUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Memory cache of decoded images plus a disk folder of downloaded originals. One instance per
 * FragmentManager is kept in a retained fragment, so it outlives configuration changes.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";
	private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

	private final LruCache<String, BitmapDrawable> memCache;
	private final File diskDir;

	public static class ImageCacheParams {
		/** Memory cache size in KB. */
		public int memCacheSize = 5 * 1024;
		public boolean diskCacheEnabled = true;
		public File diskCacheDir;

		public ImageCacheParams(Context context) {
			diskCacheDir = new File(DeviceUtil.getCacheDir(context), "images");
		}

		/** Sets the memory cache to the given share (0.01 to 0.8) of the app's heap. */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	public static class RetainFragment extends Fragment {
		ImageCache cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}

	private ImageCache(ImageCacheParams params) {
		memCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return Math.max(1, value.getBitmap().getAllocationByteCount() / 1024);
			}
		};
		diskDir = params.diskCacheEnabled ? params.diskCacheDir : null;
	}

	static ImageCache getInstance(FragmentManager fm, ImageCacheParams params) {
		RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);
		if (fragment == null) {
			fragment = new RetainFragment();
			fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
		}
		if (fragment.cache == null) {
			fragment.cache = new ImageCache(params);
		}
		return fragment.cache;
	}

	BitmapDrawable getBitmapFromMemCache(String key) {
		return memCache.get(key);
	}

	void addBitmapToMemCache(String key, BitmapDrawable drawable) {
		memCache.put(key, drawable);
	}

	/** Where the download of url is kept, or null when the disk cache is off. */
	File getDiskFile(String url) {
		if (diskDir == null || !(diskDir.isDirectory() || diskDir.mkdirs())) {
			return null;
		}
		return new File(diskDir, HashUtil.hash(url));
	}

	void clearMemory() {
		memCache.evictAll();
	}

	/** Drops the oldest downloads until the folder fits its size limit, or all of them. */
	void trimDisk(boolean all) {
		File[] files = diskDir != null ? diskDir.listFiles() : null;
		if (files == null) {
			return;
		}
		long size = 0;
		for (File file : files) {
			size += file.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File file : files) {
			if (!all && size <= DISK_CACHE_SIZE) {
				break;
			}
			size -= file.length();
			file.delete();
		}
	}
}

/*
 * Deletes or size-trims the files ending in ".cache" in the app cache directory, and builds File
 * paths for new temp and cache files under a fixed prefix. Both cleanup methods are synchronized
 * on the class, so they never interleave, and they skip ".tmp" files and directories; the path
 * builders create no file on disk.
 */
package com.norrirex.shaishai.util;

import android.text.TextUtils;

import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.DeviceUtil;

import java.io.File;

public final class CacheFiles {

	public synchronized static void deleteAllCache() {
		File cacheDir = DeviceUtil.getCacheDir(GlobalContext.getInstance());
		if (cacheDir == null || !cacheDir.exists()) {
			return;
		}
		File[] files = cacheDir.listFiles();
		if (!ArrayUtils.isEmptyArray(files)) {
			for (File file : files) {
				if (file.exists() && file.isFile()
						&& file.getName().endsWith(".cache")) {
					file.delete();
				}
			}
		}
	}

	public synchronized static void trimCache() {
		File cacheDir = DeviceUtil.getCacheDir(GlobalContext.getInstance());
		if (cacheDir == null || !cacheDir.exists()) {
			return;
		}
		File[] files = cacheDir.listFiles();
		if (!ArrayUtils.isEmptyArray(files)) {
			int cacheSize = 0;
			for (File file : files) {
				if (file.exists() && file.isFile()
						&& file.getName().endsWith(".cache")) {
					cacheSize += file.length();
				}
			}
			// Trimming is all or nothing: once the ".cache" files together reach 2 MiB (2,097,152
			// bytes), every ".cache" file is deleted; below that, none is.
			if (cacheSize >= 2 * 1024 * 1024) {// 2M
				for (File file : files) {
					if (file.exists() && file.isFile()
							&& file.getName().endsWith(".cache")) {
						file.delete();
					}
				}
			}
		}
	}

	public static File createTempFile() {
		File cacheDir = DeviceUtil.getCacheDir(GlobalContext.getInstance());
		return new File(cacheDir, "jaldezo"
				+ System.currentTimeMillis() + ".tmp");
	}

	public static File createCacheFile(String fileName) {
		File cacheDir = DeviceUtil.getCacheDir(GlobalContext.getInstance());
		// An empty or null name falls back to the millisecond clock, so two calls in the same
		// millisecond get the same path.
		String realFileName = TextUtils.isEmpty(fileName) ? ""
				+ System.currentTimeMillis() : fileName;
		return new File(cacheDir, "jaldezo" + realFileName + ".cache");
	}

}

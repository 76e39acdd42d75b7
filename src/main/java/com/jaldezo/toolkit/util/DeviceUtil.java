package com.jaldezo.toolkit.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;

/**
 * Platform and device checks and the device's screen and storage locations.
 */
public class DeviceUtil {

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/** Devices from Honeycomb on decode fast enough to keep loading images during a fling. */
	public static boolean canLoadWhileFlinging() {
		return hasHoneycomb();
	}

	/** Decoding straight into a mutable bitmap (inMutable) needs Honeycomb. */
	public static boolean supportsDirectDecode() {
		return hasHoneycomb();
	}

	public static boolean canUseDownloadManager() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/** DownloadManager.COLUMN_LOCAL_FILENAME exists from Honeycomb on. */
	public static boolean hasLocalFilenameColumn() {
		return hasHoneycomb();
	}

	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static Point getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		return size;
	}

	/** The external cache directory when storage is mounted, else the internal one. */
	public static File getCacheDir(Context context) {
		File dir = hasExternalStorage() ? context.getExternalCacheDir() : null;
		return dir != null ? dir : context.getCacheDir();
	}

	/** Folder sub inside the public directory of the given type, or null without external storage. */
	public static File getPublicDirectory(String type, String sub) {
		File root = Environment.getExternalStoragePublicDirectory(type);
		return root != null ? new File(root, sub) : null;
	}
}

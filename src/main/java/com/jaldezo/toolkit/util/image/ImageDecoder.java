package com.jaldezo.toolkit.util.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes files and resources scaled down (by a power of two) to about the requested size.
 */
public class ImageDecoder {

	/**
	 * What to load: a URL or a local file path, and the size it is shown at.
	 */
	public static class ImageRequest {
		public final String url;
		public final int width;
		public final int height;

		public ImageRequest(String url, int size) {
			this(url, size, size);
		}

		public ImageRequest(String url, int width, int height) {
			this.url = url;
			this.width = width;
			this.height = height;
		}

		String getKey() {
			return url + "@" + width + "x" + height;
		}
	}

	/** The cache argument is not used for decoding yet; callers pass null. */
	public static Bitmap decodeBitmapFromFile(String path, int reqWidth, int reqHeight, ImageCache cache) {
		return decodeFile(path, reqWidth, reqHeight, false);
	}

	/** Like decodeBitmapFromFile, but the result can be drawn on with a Canvas. */
	public static Bitmap decodeMutableBitmapFromFile(String path, int reqWidth, int reqHeight, ImageCache cache) {
		return decodeFile(path, reqWidth, reqHeight, true);
	}

	public static Bitmap decodeResource(Resources res, int resId, int reqWidth, int reqHeight, ImageCache cache) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	private static Bitmap decodeFile(String path, int reqWidth, int reqHeight, boolean mutable) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		options.inMutable = mutable;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The largest power of two that keeps both sides at or above the requested ones. */
	static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}

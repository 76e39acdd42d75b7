package com.jaldezo.toolkit.util.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageWorker for http(s) URLs, which it downloads (into the disk cache when there is one), and
 * for local file paths.
 */
public class ImageLoader extends ImageWorker {

	public ImageLoader(Context context) {
		super(context);
	}

	@Override
	protected Bitmap processBitmap(ImageDecoder.ImageRequest request) {
		String url = request.url;
		// A null URL also takes this branch, so only strings with an http(s) prefix reach the
		// network.
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return ImageDecoder.decodeBitmapFromFile(url, request.width, request.height, null);
		}
		ImageCache cache = getImageCache();
		File cached = cache != null ? cache.getDiskFile(url) : null;
		File file = cached;
		try {
			if (file == null) {
				file = File.createTempFile("image", ".tmp", context.getCacheDir());
			}
			// && binds tighter than ||: an existing cache file is decoded as it is; any other
			// file, cached or temporary, is first filled by download.
			if (file == cached && file.exists() || download(url, file)) {
				return ImageDecoder.decodeBitmapFromFile(file.getPath(), request.width, request.height, null);
			}
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			// Only the temp file is removed; the cache file stays for later requests.
			if (file != null && file != cached) {
				file.delete();
			}
		}
	}

	/** Writes to a temporary file first, so an interrupted download leaves no broken image. */
	private static boolean download(String url, File dest) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		File tmp = File.createTempFile("image", ".part", dest.getParentFile());
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(dest);
		} finally {
			conn.disconnect();
			tmp.delete();
		}
	}
}

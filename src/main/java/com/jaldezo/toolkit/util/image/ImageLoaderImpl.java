package com.jaldezo.toolkit.util.image;

import android.content.Context;

/**
 * The ImageLoader under the name the fetcher screens use.
 */
public class ImageLoaderImpl extends ImageLoader {

	public ImageLoaderImpl(Context context) {
		super(context);
	}
}

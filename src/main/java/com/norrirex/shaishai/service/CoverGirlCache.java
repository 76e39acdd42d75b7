package com.norrirex.shaishai.service;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class CoverGirlCache
{
	/**
	 * Computed on first use and kept for the life of the process.
	 */
	private static String	cachedDir	= "";

	public static String getCoverGirlPath(Context context)
	{
		if (TextUtils.isEmpty(cachedDir))
		{
			File dir = context.getDir("cover_girl", Context.MODE_PRIVATE);
			// The file is named cover_girl inside the private cover_girl dir. The temp file sits
			// beside it, so the rename stays within one directory.
			cachedDir = new File(dir.getAbsolutePath() + "/" + "cover_girl").getAbsolutePath();
		}
		return cachedDir;
	}

	public static String getCoverGirlTempPath(Context context)
	{
		return getCoverGirlPath(context) + ".tmp";
	}
}

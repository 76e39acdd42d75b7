/*
 * Returns a per-installation identifier. On first use a random UUID is written to a file named
 * INSTALLATION in the app's files directory. That file's contents are then read back and cached in
 * a static field for later calls.
 */
package com.jaldezo.toolkit.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId
{

	private static String cachedId = null;

	/**
	 * Synchronized so two concurrent first calls cannot both create the file. On any failure it
	 * throws a RuntimeException and cachedId stays null, so the next call tries again.
	 */
	public synchronized static String getInstallationId(Context context)
	{
		if (cachedId == null)
		{
			File installation = new File(context.getFilesDir(), "INSTALLATION");
			try
			{
				if (!installation.exists())
				{
					writeNewUuid(installation);
				}
				cachedId = readFile(installation);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		return cachedId;
	}

	private static String readFile(File installation) throws IOException
	{
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeNewUuid(File installation) throws IOException
	{
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
}

package com.norrirex.shaishai.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.covergirl.CovergirlTask;
import com.norrirex.shaishai.session.CoverGirlPrefs;
import com.norrirex.shaishai.util.download.HttpUtil;

import java.io.File;

/**
 * Refreshes the cached cover image from the server. Every start also re-arms an hourly repeating
 * alarm.
 */
public class CoverGirlUpdateService extends IntentService
{
	private AlarmManager	alarmManager;
	private PendingIntent	alarmIntent;

	public CoverGirlUpdateService()
	{
		super("CoverGirlUpdateService");
	}

	public CoverGirlUpdateService(String name)
	{
		super(name);
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent("com.norrirex.shaishai.ACTION_UPDATE_COVERGIRL_ALARM").setPackage(getPackageName());
		// Same action, request code 0 and flags give an equal PendingIntent on every creation,
		// so re-arming replaces the existing alarm rather than adding another.
		alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		updateCoverGirl();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Re-arm the hourly update alarm
		long triggerTime = SystemClock.elapsedRealtime() + 3600000L;
		// Runs on every start, before the work is queued, so the alarm stays armed even when the
		// update fails.
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime,
			3600000L, alarmIntent);
		return super.onStartCommand(intent, flags, startId);
	}

	private void updateCoverGirl()
	{
		String coverGirlUrl = CoverGirlPrefs.getCoverGirlUrl();
		String url = ApiUrls.feedUrlFromContext(this, R.string.get_latest_covergirl_url);

		CovergirlTask.CovergirlApi api = new CovergirlTask.CovergirlApi();
		ApiResult<CovergirlTask.CovergirlResult> result = api.postCovergirl(url, 2);

		if (result == null || result.getErrno() != 0)
		{
			return;
		}

		CovergirlTask.CovergirlResult covergirlResult = result.getData();
		if (covergirlResult == null || covergirlResult.covers == null || covergirlResult.covers.length <= 0)
		{
			return;
		}

		// Only the first cover is used. The stored value is the full CDN URL, so a change of CDN
		// prefix also triggers a download.
		String photoUri = covergirlResult.covers[0].getPhotouri();
		String photoUrl = getResources().getString(R.string.image_cdn_url) + photoUri;
		String path = CoverGirlCache.getCoverGirlPath(this);
		File file = new File(path);

		// Download only when the cover changed or the cached file is missing
		if (!TextUtils.equals(photoUrl, coverGirlUrl) || !file.exists())
		{
			String tempPath = CoverGirlCache.getCoverGirlTempPath(this);
			File tempFile = new File(tempPath);

			// Downloads into a temp file first, so a failed or partial download never replaces the
			// current cover.
			boolean downloaded = HttpUtil.download(photoUrl, tempFile);
			// The old file is removed before the rename. The saved URL changes only after the
			// rename succeeds.
			if (downloaded && (!file.exists() || file.delete()))
			{
				if (tempFile.renameTo(file))
				{
					CoverGirlPrefs.setCoverGirlUrl(photoUrl);
					tempFile.delete();
				}
			}
		}
	}
}

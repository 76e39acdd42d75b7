package com.norrirex.shaishai.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norrirex.shaishai.model.location.UpdateLocationTask;
import com.norrirex.shaishai.session.UserPrefs;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Uploads at most one location fix per alarm run for logged-in users. Each handled intent re-arms
 * a 15-minute repeating alarm.
 */
public class UserLocationUpdateService extends IntentService
{
	private AlarmManager	alarmManager;
	private PendingIntent	alarmIntent;
	private LocationClient locationClient;
	public BDLocationListener locationListener;
	/**
	 * Set after the first upload so that later callbacks in the same run do not upload again.
	 * Reset on each handled intent.
	 */
	private boolean locationRequested = false;
	/** Counted down when a fix arrives, which ends the wait in onHandleIntent. */
	private CountDownLatch fixReceived;

	public UserLocationUpdateService()
	{
		super("UserLocationUpdateService");
	}

	public UserLocationUpdateService(String name)
	{
		super(name);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent("com.norrirex.shaishai.ACTION_UPDATE_USER_LOCATION_ALARM").setPackage(getPackageName());
		alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		
		locationListener = new LocationCallback();
		
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		// Coordinates reported to the server are in the gcj02 system.
		option.setCoorType("gcj02");
		// 60000 ms requests a fix every minute while started. The callback stops the client after
		// the first result.
		option.setScanSpan(60000);
		option.setIsNeedAddress(false);
		locationClient.setLocOption(option);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// Re-arm the 15-minute update alarm
		long triggerTime = SystemClock.elapsedRealtime() + 900000L;
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime,
			900000L, alarmIntent);
		
		locationRequested = false;
		// Skipped when logged out, or when the client is still started from an earlier run.
		if (UserPrefs.isLoggedIn() && locationClient != null && !locationClient.isStarted())
		{
			fixReceived = new CountDownLatch(1);
			locationClient.start();
			locationClient.requestLocation();
			// The fix arrives on the main thread. Waiting for it keeps the service, whose
			// onDestroy stops the client, alive until then.
			try
			{
				fixReceived.await(30, TimeUnit.SECONDS);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Stops the client when the service ends, even if no fix arrived.
		if (locationClient != null)
		{
			locationClient.stop();
		}
		super.onDestroy();
	}
	
	private class LocationCallback implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			if (location == null)
			{
				return;
			}
			
			// Only GPS and network fixes are uploaded. Any other type still stops the client
			// below.
			switch (location.getLocType())
			{
				case BDLocation.TypeGpsLocation:
				case BDLocation.TypeNetWorkLocation:
					double longitude = location.getLongitude();
					double latitude = location.getLatitude();
					// Upload only the first fix of each run
					if (!locationRequested)
					{
						UpdateLocationTask.LocationParams locationParams = new UpdateLocationTask.LocationParams();
						locationParams.longitude = longitude;
						locationParams.latitude = latitude;
						(new UpdateLocationTask(UserLocationUpdateService.this, null)).execute(locationParams);
						locationRequested = true;
					}
					break;
			}
			
			// Stopping after any non-null result keeps the client to a single fix per run.
			if (locationClient != null)
			{
				locationClient.stop();
			}
			if (fixReceived != null)
			{
				fixReceived.countDown();
			}
		}
	}
}

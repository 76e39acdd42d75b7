package com.norrirex.shaishai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserLocationAlarmReciever extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Starts the location service, which re-arms its 15-minute alarm on each run.
		Intent startIntent = new Intent(context, UserLocationUpdateService.class);
		context.startService(startIntent);
	}
}

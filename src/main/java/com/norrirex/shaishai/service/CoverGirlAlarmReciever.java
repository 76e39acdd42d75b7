package com.norrirex.shaishai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CoverGirlAlarmReciever extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Each alarm broadcast starts the update service, which re-arms the alarm itself.
		Intent startIntent = new Intent(context, CoverGirlUpdateService.class);
		context.startService(startIntent);
	}
}

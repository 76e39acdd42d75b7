package com.norrirex.shaishai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MatrixUpdatelAlarmReciever extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Each alarm broadcast starts the item sync, whose start re-arms the hourly alarm.
		Intent startIntent = new Intent(context, MatrixUpdateService.class);
		context.startService(startIntent);
	}
}

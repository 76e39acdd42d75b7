package com.norrirex.shaishai.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.MemedaExtraItem;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.gift.MatrixItemsTask;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.sqlite.MatrixDatabaseHelper;
import com.jaldezo.toolkit.util.ArrayUtils;

/**
 * Mirrors the server's item list into the local matrixitem and memedaitem tables. Every start
 * re-arms an hourly repeating alarm.
 */
public class MatrixUpdateService extends IntentService
{
	private AlarmManager	alarmManager;
	private PendingIntent	alarmIntent;
	
	public MatrixUpdateService()
	{
		super("MatrixUpdateService");
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.norrirex.shaishai.ACTION_MATRIX_UPDATE_ALARM").setPackage(getPackageName());
		alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Re-arm the hourly update alarm
		long triggerTime = SystemClock.elapsedRealtime() + 3600000L;
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime,
			3600000L, alarmIntent);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		syncMatrixItems();
	}

	private void syncMatrixItems()
	{
		String url = ApiUrls.matrixUrlFromContext(this, R.string.get_matrix_items_url);
		MatrixItemsTask.MatrixItemsParams params = new MatrixItemsTask.MatrixItemsParams();
		params.category = 0;
		// Sending the stored version lets the server answer 304 when nothing changed.
		params.version = AppPrefs.getMatrixItemVersion();
		MatrixItemsTask.MatrixItemsFetcher itemFetcher = new MatrixItemsTask.MatrixItemsFetcher();
		ApiResult<MatrixItemsTask.MatrixItems> result = itemFetcher.fetch(url, params);
		// Errors other than 304, and empty data, decrement the stored status. A 304 or a
		// successful write sets it to 23.
		if (result == null
			|| (result.getErrno() != 0 && result.getErrno() != 304))
		{
			AppPrefs.decrementMatrixItemStatus();
			return;
		}
		
		// 304: the local items are still current
		if (result.getErrno() == 304)
		{
			AppPrefs.setMatrixItemStatus(23);
			return;
		}

		MatrixItemsTask.MatrixItems items = result.getData();
		if (items == null || ArrayUtils.isEmptyArray(items.items))
		{
			AppPrefs.decrementMatrixItemStatus();
			return;
		}

		MatrixDatabaseHelper databaseHelper = MatrixDatabaseHelper.getInstance(this);
		SQLiteDatabase db = null;
		try
		{
			db = databaseHelper.getWritableDatabase();
		}
		catch (SQLiteException e)
		{
			// Status -1 is also what a failed write leaves.
			AppPrefs.setMatrixItemStatus(-1);
			return;
		}

		// Both tables are wiped and refilled in one transaction, so any failed insert rolls back
		// to the previous rows.
		db.beginTransaction();
		try
		{
			// The prefs are not part of the transaction. After an exception they stay at version 0
			// and status -1 even though the rows roll back, so the next fetch sends version 0.
			AppPrefs.setMatrixItem(0, -1);
			db.delete("matrixitem", null, null);
			db.delete("memedaitem", null, null);

			for (MatrixItem item : items.items)
			{
				ContentValues itemValues = new ContentValues();
				itemValues.put("id", item.getId());
				itemValues.put("createtime", item.getCreateTime());
				itemValues.put("updatetime", item.getUpdateTime());
				itemValues.put("name", item.getName());
				itemValues.put("description", item.getDescription());
				itemValues.put("unit", item.getUnit());
				itemValues.put("photouri", item.getPhotoUri());
				itemValues.put("disableduri", item.getDisabledUri());
				itemValues.put("category", item.getCategory());
				itemValues.put("pricemode", item.getPriceMode());
				itemValues.put("starcoin", item.getStarCoin());
				itemValues.put("unitcoin", item.getUnitCoin());
				itemValues.put("credit", item.getCredit());
				itemValues.put("unitcredit", item.getUnitCredit());
				itemValues.put("status", item.getStatus());
				// insertOrThrow makes any rejected row abort the whole batch.
				db.insertOrThrow("matrixitem", null, itemValues);
			}

			// Extra items are optional. Without them memedaitem stays empty.
			if (!ArrayUtils.isEmptyArray(items.memedaitems))
			{
				for (MemedaExtraItem memedaExtraItem : items.memedaitems)
				{
					ContentValues extraItemValues = new ContentValues();
					extraItemValues.put("itemid", memedaExtraItem.getItemId());
					extraItemValues.put("memedaphotouri",
						memedaExtraItem.getMemedaPhotoUri());
					extraItemValues.put("memedascore", memedaExtraItem.getMemedaScore());
					db.insertOrThrow("memedaitem", null, extraItemValues);
				}
			}
			
			// Reached only after every insert succeeded.
			AppPrefs.setMatrixItem(items.version, 23);
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AppPrefs.setMatrixItem(0, -1);
		}
		finally
		{
			db.endTransaction();
		}
	}
}

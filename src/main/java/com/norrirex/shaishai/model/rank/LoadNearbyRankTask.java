/*
 * Reads a locally cached nearby rank list through NearbyRankStore and returns it only while the
 * cache is still fresh for the caller's time and position. loadRank first reads the log row for
 * the rank name and kind, then compares its saved time and coordinates against now and the
 * requested point. Only after both checks pass does it read the cached UserRank rows. After the
 * parameter check, every outcome is wrapped in ApiResult.success, and a null payload means no
 * usable cache, so callers tell a miss from a hit by the payload alone.
 */
package com.norrirex.shaishai.model.rank;

import android.content.Context;
import android.database.Cursor;

import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.UserRank;
import com.norrirex.shaishai.util.DistanceUtils;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class LoadNearbyRankTask extends WeakCallbackTask<LoadNearbyRankTask.LoadRankParams, ApiResult<UserRank[]>> {

    public static class LoadRankParams {
        public boolean isRealtime;
        public String rankName;
        public boolean isModel;
        public double latitude;
        public double longitude;
    }

    private Context context;

	public LoadNearbyRankTask(Context context,
			ResultCallback<ApiResult<UserRank[]>> resultCallback) {
		super(resultCallback);
        this.context = context;
	}

	@Override
	protected ApiResult<UserRank[]> doInBackground(LoadRankParams... params) {
		return loadRank(params);
	}

    protected ApiResult<UserRank[]> loadRank(LoadRankParams... params) {
        if (ArrayUtils.isEmptyArray(params))
            throw new IllegalArgumentException("The params can not be empty");

        LoadRankParams p = params[0];

        // Store and both cursors start null so the finally block closes only what was actually
        // opened, on every return path including the early cache misses.
        NearbyRankStore store = null;
        Cursor logCursor = null;
        Cursor rankCursor = null;
        UserRank[] rankItems = null;

        try {
            store = new NearbyRankStore(context);
            logCursor = store.queryRankLog(p.rankName, p.isModel);
            if (logCursor == null || logCursor.getCount() <= 0) {
                // 没缓存
                return ApiResult.success(null);
            }

            double logLongitude = 0d;
            double logLatitude = 0d;
            long logLocationTime = 0;
            // If several log rows match, the values from the last row read are the ones kept.
            while (logCursor.moveToNext()) {
                logLongitude = logCursor.getDouble(logCursor.getColumnIndex("longitude"));
                logLatitude = logCursor.getDouble(logCursor.getColumnIndex("latitude"));
                logLocationTime = logCursor.getLong(logCursor.getColumnIndex("location_time"));
            }

            long currentTime = System.currentTimeMillis();
            // Realtime requests get the tighter limits: older than 60 000 ms or farther than 100 m
            // rejects the cache. Otherwise the limits are 600 000 ms and 1000 m. Distance is
            // measured between the requested point and the point saved with the cache
            // (haversineDistance gives km).
            if (p.isRealtime) {
                // 60秒的时间检测
                if (currentTime - logLocationTime > 1 * 60 * 1000L) {
                    return ApiResult.success(null);
                }

                // 距离的检测
                if (DistanceUtils.haversineDistance(p.latitude, p.longitude,
                        logLatitude, logLongitude) * 1000 > 100d) {
                    return ApiResult.success(null);
                }
            } else {
                // 10分钟的时间检测
                if (currentTime - logLocationTime > 10 * 60 * 1000L) {
                    return ApiResult.success(null);
                }

                // 距离的检测
                if (DistanceUtils.haversineDistance(p.latitude, p.longitude,
                        logLatitude, logLongitude) * 1000 > 1000d) {
                    return ApiResult.success(null);
                }
            }

            rankCursor = store.queryRankList(p.rankName, p.isModel);
            // Each cursor row becomes one UserRank in read order; no matching rows is reported as
            // a miss with a null payload.
            if (rankCursor != null && rankCursor.getCount() > 0) {
                rankItems = new UserRank[rankCursor.getCount()];
                int idx = 0;
                while (rankCursor.moveToNext()) {
                    rankItems[idx] = new UserRank(rankCursor);
                    idx++;
                }

                return ApiResult.success(rankItems);
            } else {
                return ApiResult.success(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // rankItems is still null unless the failure happened while filling the array, in
            // which case the partly filled array is returned.
            return ApiResult.success(rankItems);
        } finally {
            if (logCursor != null)
                logCursor.close();
            if (rankCursor != null)
                rankCursor.close();
            if (store != null)
                store.close();
        }
    }
}

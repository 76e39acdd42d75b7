/*
 * Writes a UserRank array, together with the position and time it belongs to, into the local cache
 * through NearbyRankStore.saveRankList; LoadNearbyRankTask later reads that cache and checks its
 * freshness.
 */
package com.norrirex.shaishai.model.rank;

import android.content.Context;

import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.UserRank;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class SaveRankTask extends WeakCallbackTask<SaveRankTask.SaveRankParams, ApiResult<Boolean>> {

    public static class SaveRankParams {
        public boolean isModel;
        public String rankName;
        public double longitude;
        public double latitude;
        public long locationTime;
        public UserRank[] rankItems;
    }

    private Context context;

	public SaveRankTask(Context context,
			ResultCallback<ApiResult<Boolean>> resultCallback) {
		super(resultCallback);
        this.context = context;
	}

	@Override
	protected ApiResult<Boolean> doInBackground(SaveRankParams... params) {
		return saveRankInBackground(params);
	}

    /**
     * Apart from the empty-params exception, the result is always ApiResult.success. Its Boolean
     * payload is false when the store rejects empty items, cannot open the database or fails
     * mid-write, and when any exception escapes. The store is closed on every path.
     */
    protected ApiResult<Boolean> saveRankInBackground(SaveRankParams... params) {
        if (ArrayUtils.isEmptyArray(params))
            throw new IllegalArgumentException("The params can not be empty");

        SaveRankParams sparams = params[0];
        NearbyRankStore store = null;
        try {
            store = new NearbyRankStore(context);
            boolean result = store.saveRankList(sparams.rankName,
                    sparams.isModel, sparams.longitude, sparams.latitude,
                    sparams.locationTime, sparams.rankItems);
            return ApiResult.success(result);
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResult.success(false);
        } finally {
            if (store != null)
                store.close();
        }
    }
}

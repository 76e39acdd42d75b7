/*
 * Sends a longitude and latitude pair to the server and parses the reply as ApiResult<Boolean>.
 * doInBackground calls updateLocation, which resolves the endpoint from a string resource and
 * hands params[0] to UpdateLocationRequest.execute. That method sends both coordinates as a GET
 * through HttpUtil. It decodes a 200 reply with a non-empty body via the UpdateLocationType token.
 */
package com.norrirex.shaishai.model.location;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class UpdateLocationTask extends WeakCallbackTask<UpdateLocationTask.LocationParams, ApiResult<Boolean>> {
    private Resources resources;

    public UpdateLocationTask(Context context, ResultCallback<ApiResult<Boolean>> callback) {
        super(callback);
        resources = context.getResources();
    }

    protected ApiResult<Boolean> updateLocation(LocationParams...params) {
        ApiResult<Boolean> result = null;
        // An empty params array throws IllegalArgumentException; elements past the first are
        // ignored.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        LocationParams param = params[0];
        String url = ApiUrls.feedUrlFromResources(resources, R.string.update_user_location_url);
        UpdateLocationRequest request = new UpdateLocationRequest();
        result = request.execute(url, param);
        return result;
    }

    public static class UpdateLocationRequest {
        public ApiResult<Boolean> execute(String url, LocationParams params) {
            ApiResult<Boolean> result = null;
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("longitude", params.longitude);
            paramMap.put("latitude", params.latitude);

            try {
                // Failures anywhere in the request, including a null status, are caught below and
                // leave result null.
                Pair<Integer, String> response = HttpUtil.get(url, paramMap, true);
                // Only HTTP 200 is parsed; any other status returns null, so a caller cannot tell
                // a server error from a network failure.
                if (response.first == HttpURLConnection.HTTP_OK) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        Type type = new UpdateLocationType(this).getType();
                        try {
                            // Malformed JSON is logged and ends in null like the other failure
                            // paths.
                            result = gson.fromJson(data, type);
                            return result;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    protected ApiResult<Boolean> doInBackground(LocationParams... params) {
        return updateLocation(params);
    }

    /**
     * Both coordinates default to 0.0 when unset, and that value would be sent like any other.
     */
    public static class LocationParams {
        public double longitude;
        public double latitude;
    }
}

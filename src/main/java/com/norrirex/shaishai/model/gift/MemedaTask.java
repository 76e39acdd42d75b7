/*
 * Fetches the memeda data for one photo from the server and parses it into an ApiResult of
 * MemedaResult. request takes the photo id from the first argument, resolves the endpoint from a
 * string resource and calls MemedaRequest.post, which sends the id as photoid. There is no local
 * lookup, and a network, status or parse failure returns null.
 */
package com.norrirex.shaishai.model.gift;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MemedaTask extends WeakCallbackTask<Integer, ApiResult<MemedaTask.MemedaResult>> {

    private Resources resources;

    public MemedaTask(Context context, ResultCallback<ApiResult<MemedaResult>> callback) {
        super(callback);
        this.resources = context.getResources();
    }

    @Override
    protected ApiResult<MemedaResult> doInBackground(Integer... photoId) {
        return request(photoId);
    }

    protected ApiResult<MemedaResult> request(Integer... photoId) {
        // An empty argument array throws here. Only the first id is used, and a null first element
        // fails when it is unboxed at the int assignment.
        if (ArrayUtils.isEmptyArray(photoId)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        String url = ApiUrls.matrixUrlFromResources(resources, R.string.get_memeda_url);
        int id = photoId[0];
        MemedaRequest pa = new MemedaRequest();
        return pa.post(url, id);
    }

    public static class MemedaResult implements Gsonable {
        /**
         * Gson fills these fields by their exact names, so photoid must match the reply's key.
         */
        public Memeda memeda;
        public int photoid;
        public User kisser;
    }

    public static class MemedaRequest {
        public ApiResult<MemedaResult> post(String url, int photoId) {
            ApiResult<MemedaResult> result = null;
            try {
                Map<String, Object> requestParams = new HashMap<String, Object>();
                requestParams.put("photoid", photoId);
                Pair<Integer, String> httpResult = HttpUtil.get(url, requestParams, true);
                // The status, body and parse checks match the other requests: anything but a
                // parsable 200 body yields null.
                if (httpResult.first == 200) {
                    String dataString = httpResult.second;
                    if (!TextUtils.isEmpty(dataString)) {
                        Gson gson = new Gson();
                        // The TypeToken subclass keeps the MemedaResult type argument that erasure
                        // would otherwise drop.
                        Type type = new MemedaResultType(this).getType();
                        try {
                            result = gson.fromJson(dataString, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}

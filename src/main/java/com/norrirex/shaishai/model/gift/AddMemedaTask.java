/*
 * Sends one add-memeda request in the background and turns the JSON reply into an ApiResult of
 * AddMemedaResult. doInBackground hands the params to request. request checks them, resolves the
 * endpoint from a string resource and delegates to AddMemedaRequest.post. Only the first params
 * object is used. post returns null on any failure instead of throwing, so the callback has to
 * handle a null result.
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
import com.norrirex.shaishai.entity.HoldItem;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AddMemedaTask extends WeakCallbackTask<AddMemedaTask.AddMemedaParams, ApiResult<AddMemedaTask.AddMemedaResult>> {

    /**
     * Taken from the constructor's Context; request needs it to look up the endpoint URL.
     */
    private Resources resources;

    public AddMemedaTask(Context context, ResultCallback<ApiResult<AddMemedaResult>> callback) {
        super(callback);
        this.resources = context.getResources();
    }

    @Override
    protected ApiResult<AddMemedaResult> doInBackground(AddMemedaParams... params) {
        return request(params);
    }

    protected ApiResult<AddMemedaResult> request(AddMemedaParams... params) {
        // An empty params array is rejected with IllegalArgumentException, and any entries after
        // the first are ignored.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        String url = ApiUrls.matrixUrlFromResources(resources, R.string.add_memeda_url);
        AddMemedaParams p = params[0];
        AddMemedaRequest amr = new AddMemedaRequest();
        return amr.post(url, p);
    }

    public static class AddMemedaParams {
        public int itemId = 0;
        public int photoId = 0;
        public boolean force = false;
    }

    public static class AddMemedaResult implements Gsonable {
        /**
         * Named values for the code field of the reply.
         */
        public static final int CODE_OK = 0;
        public static final int CODE_KISSED = 1;

        public int code;
        public Memeda memeda;
        public int memedascore;
        public HoldItem item;
        public int itemid;
    }

    public static class AddMemedaRequest {
        public ApiResult<AddMemedaResult> post(String url, AddMemedaParams params) {
            ApiResult<AddMemedaResult> result = null;
            try {
                Map<String, Object> requestParams = new HashMap<String, Object>();
                requestParams.put("photoid", params.photoId);
                requestParams.put("itemid", params.itemId);
                // The boolean is sent as an integer flag: true becomes 1 and false becomes 0.
                requestParams.put("force", params.force? 1 : 0);

                Pair<Integer, String> httpResult = HttpUtil.get(url, requestParams, true);
                // A status other than 200, an empty body, malformed JSON or an exception thrown
                // anywhere in the try block (caught below) leaves result null.
                if (httpResult.first == 200) {
                    String dataString = httpResult.second;
                    if (!TextUtils.isEmpty(dataString)) {
                        Gson gson = new Gson();
                        // Gson needs the full generic type, because a plain AddMemedaResult class
                        // literal would lose the ApiResult wrapper's type argument.
                        Type type = new AddMemedaResultType(this).getType();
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

/*
 * Requests VIP users and their ID photos for a set of user ids, and returns a ListVipResult
 * wrapped in ApiResult to a weakly held callback. Callers pass ListVipParams, and fetchListVip
 * reads only the first one before resolving the endpoint URL from a string resource.
 * ListVipCounterApi turns those params into GET query values and parses a 200 response with Gson
 * through ListVipCounterTypeToken.
 */
package com.norrirex.shaishai.model.counter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.RankResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class GetListVipCounterTask
    extends WeakCallbackTask<GetListVipCounterTask.ListVipParams, ApiResult<GetListVipCounterTask.ListVipResult>> {

    private Resources resources;

    public GetListVipCounterTask(Context context, ResultCallback<ApiResult<ListVipResult>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<ListVipResult> doInBackground(ListVipParams... params) {
        return fetchListVip(params);
    }

    protected ApiResult<ListVipResult> fetchListVip(ListVipParams... params) {
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String uri = ApiUrls.feedUrlFromResources(resources, R.string.list_vip_with_counter_url);
        ListVipCounterApi api = new ListVipCounterApi();
        return api.fetch(uri, params[0]);
    }

    public static class ListVipCounterApi {

        public ApiResult<ListVipResult> fetch(String uri, ListVipParams query) {
            Map<String, Object> params = new HashMap<>();
            // uids has no default, and it is joined with a comma separator by ArrayUtils.joinInts
            // into the single uids query value.
            params.put("uids", ArrayUtils.joinInts(",", query.uids));
            // The flag is sent as a number: idPhoto true gives idphoto=1, and false gives
            // idphoto=0.
            params.put("idphoto", query.idPhoto ? 1 : 0);

            ApiResult<ListVipResult> result = null;
            try {
                Pair<Integer, String> ret = HttpUtil.get(uri, params, true);
                // A non-200 status, an empty body, malformed JSON or any exception in the request
                // yields a null result.
                if (ret.first == HttpURLConnection.HTTP_OK
                    && !TextUtils.isEmpty(ret.second)) {
                    Gson gson = new Gson();
                    Type type = new ListVipCounterTypeToken(this).getType();

                    try {
                        result = gson.fromJson(ret.second, type);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    public static class ListVipParams {
        public int[] uids;
        /**
         * Defaults to true, so a params object built without setting this field asks for
         * idphoto=1.
         */
        public boolean idPhoto = true;
    }

    /**
     * Gson fills vips and idphotos from the JSON fields of the same names, since by default it
     * maps fields by name.
     */
    public static class ListVipResult implements Gsonable {
        public User[] vips;
        public RankResult.UserPhotos[] idphotos;
    }
}

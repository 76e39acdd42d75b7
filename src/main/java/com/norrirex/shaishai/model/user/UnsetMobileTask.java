/*
 * Posts to the unset-user-mobile endpoint with no arguments and decodes the reply as
 * ApiResult<Boolean>. doInBackground passes through to unsetUserMobile, which resolves the URL
 * with ApiUrls.imageUrlFromResources and uses a new UnsetMobileFetcher. That fetcher parses a 200,
 * non-empty body with Gson through UnsetMobileTypeToken and returns null on every other outcome.
 */
package com.norrirex.shaishai.model.user;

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
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;

public class UnsetMobileTask extends WeakCallbackTask<Void, ApiResult<Boolean>> {
    private Resources resources;

    public UnsetMobileTask(Context context, ResultCallback<ApiResult<Boolean>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<Boolean> doInBackground(Void... params) {
        return unsetUserMobile(params);
    }

    /**
     * The Void params carry nothing and are not checked, so the task runs with no arguments.
     */
    protected ApiResult<Boolean> unsetUserMobile(Void... params) {
        // get request url from resource.
        String url = ApiUrls.imageUrlFromResources(this.resources, R.string.unset_user_mobile_url);

        // make a http request to unset mobile.
        UnsetMobileFetcher fetcher = new UnsetMobileFetcher();
        return fetcher.fetch(url);
    }

    public static class UnsetMobileFetcher {
        public ApiResult<Boolean> fetch(String url) {
            ApiResult<Boolean> unsetMobileResult = null;
            try {
                // No argument map is passed (null), so nothing from this class is sent with the
                // POST.
                Pair<Integer, String> result = HttpUtil.post(url, null, true);
                if (result.first == 200) {
                    String content = result.second;
                    if (!TextUtils.isEmpty(content)) {
                        Gson gson = new Gson();
                        Type dataType = new UnsetMobileTypeToken(this).getType();
                        try {
                            // Gson reads the payload as a Boolean inside ApiResult; malformed JSON
                            // is caught here and leaves the result null.
                            unsetMobileResult = gson.fromJson(content, dataType);
                        } catch (JsonSyntaxException je) {
                            je.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return unsetMobileResult;
        }
    }
}

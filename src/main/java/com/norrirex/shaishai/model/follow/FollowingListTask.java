package com.norrirex.shaishai.model.follow;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.model.UserList;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of users. Each run returns an ApiResult, or null when the task is cancelled or
 * the request or parsing fails.
 */
public class FollowingListTask extends WeakCallbackTask<PageParams, ApiResult<UserList>> {
    private Resources resources;

    public FollowingListTask(Context context, ResultCallback<ApiResult<UserList>> callback) {
        super(callback);
        resources = context.getResources();
    }

    /**
     * Only params[0] is used and any extra entries are ignored. An empty array throws
     * IllegalArgumentException instead of returning null.
     */
    protected ApiResult<UserList> fetchFollowing(PageParams...params) {
        ApiResult<UserList> result = null;
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        PageParams param = params[0];
        String url = ApiUrls.feedUrlFromResources(resources, R.string.list_following_url);
        FollowingListRequest request = new FollowingListRequest();
        // A task cancelled before this point returns null without any network call.
        if (!isCancelled()) {
            result = request.request(url, param);
        }
        return result;
    }

    /**
     * Non-static so it can call the enclosing task's isCancelled().
     */
    class FollowingListRequest {
        private FollowingListRequest() {
        }

        public ApiResult<UserList> request(String url, PageParams params) {
            ApiResult<UserList> result = null;
            Map<String, Object> paramMap = new HashMap<String, Object>(2);
            paramMap.put("start", params.start);
            paramMap.put("limit", params.limit);
            // Cancellation is checked before the request and again after it returns, so a late
            // response is dropped without parsing.
            if (isCancelled()) return result;

            // A non-200 status, an empty body, malformed JSON or any exception all leave result
            // null.
            try {
                Pair<Integer, String> response = HttpUtil.get(url, paramMap, true);
                if (isCancelled()) return result;

                if (response.first == HttpURLConnection.HTTP_OK) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        Type type = new FollowingListType(this).getType();
                        try {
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
    protected ApiResult<UserList> doInBackground(PageParams... params) {
        return fetchFollowing(params);
    }
}

package com.norrirex.shaishai.model.feed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.UserList;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Searches users by keyword, one page at a time. The callback gets null when the request or the
 * parsing fails.
 */
public class SearchUsersTask extends WeakCallbackTask<SearchUsersTask.SearchUsersRequest, ApiResult<UserList>> {
    private Resources resources;

    public SearchUsersTask(Context context, ResultCallback<ApiResult<UserList>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<UserList> doInBackground(SearchUsersRequest... params) {
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        String url = ApiUrls.feedUrlFromResources(resources, R.string.search_users_url);
        return new SearchUsersFetcher().fetch(url, params[0]);
    }

    public static class SearchUsersRequest {
        /** Sent as its ordinal: 0 plain search, 1 users to @, 2 users to send to. */
        public enum SearchMode {
            JustSearch, AtUserSearch, ToUserSearch
        }

        public String keyword;
        public int start;
        public int limit;
        public SearchMode mode;
        /** 1 asks for followed users only. */
        public int strictFollower;

        public SearchUsersRequest(String keyword, int start, int limit, SearchMode mode) {
            this(keyword, start, limit, mode, 0);
        }

        public SearchUsersRequest(String keyword, int start, int limit, SearchMode mode, int strictFollower) {
            this.keyword = keyword;
            this.start = start;
            this.limit = limit;
            this.mode = mode;
            this.strictFollower = strictFollower;
        }
    }

    public static class SearchUsersFetcher {
        public ApiResult<UserList> fetch(String url, SearchUsersRequest request) {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("keyword", request.keyword);
            args.put("start", request.start);
            args.put("limit", request.limit);
            args.put("mode", request.mode == null ? 0 : request.mode.ordinal());
            args.put("strictfollower", request.strictFollower);
            try {
                Pair<Integer, String> response = HttpUtil.get(url, args, true);
                if (response.first == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(response.second)) {
                    return new Gson().fromJson(response.second, new SearchUsersTypeToken(this).getType());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}

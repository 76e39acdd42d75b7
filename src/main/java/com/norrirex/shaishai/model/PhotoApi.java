/*
 * Fetches lists of users and photos from a given URL, paged either by a start offset or by a score
 * cursor, and optionally scoped to a uid. Each public method copies its parameter object into a
 * query map and passes it to request. request runs HttpUtil.get and parses the body into
 * ApiResult<ListData> through PhotoResultType. The three-argument overloads choose the cache flag,
 * and the two-argument ones always pass true.
 */
package com.norrirex.shaishai.model;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.util.download.HttpUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PhotoApi {

    /**
     * Payload shape for all four list calls; fields left out of the JSON stay null.
     */
    public static class ListData implements Gsonable {

        public User[] users;
        public Photo[] photos;

    }

    public ApiResult<ListData> listByScore(String url, ScoreParams params) {
        return listByScore(url, params, true);
    }

    public ApiResult<ListData> listByPage(String url, PageParams params) {
        return listByPage(url, params, true);
    }

    public ApiResult<ListData> listByUidScore(String url, UidScoreParams params) {
        return listByUidScore(url, params, true);
    }

    public ApiResult<ListData> listByUidPage(String url, UidPageParams params) {
        return listByUidPage(url, params, true);
    }

    public ApiResult<ListData> listByScore(String url, ScoreParams params, boolean cache) {
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("score", params.score);
        query.put("limit", params.limit);
        return request(url, query, cache);
    }

    public ApiResult<ListData> listByPage(String url, PageParams params, boolean cache) {
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("start", params.start);
        query.put("limit", params.limit);
        return request(url, query, cache);
    }

    public ApiResult<ListData> listByUidPage(String url, UidPageParams params, boolean cache) {
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("uid", params.uid);
        query.put("start", params.start);
        query.put("limit", params.limit);
        return request(url, query, cache);
    }

    public ApiResult<ListData> listByUidScore(String url, UidScoreParams params, boolean cache) {
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("uid", params.uid);
        query.put("score", params.score);
        query.put("limit", params.limit);
        return request(url, query, cache);
    }

    /**
     * Returns null for a non-200 status, an empty body, malformed JSON or any thrown exception; a
     * parsed result comes back as is, even when its errno is non-zero, so callers must check
     * errno.
     */
    private ApiResult<ListData> request(String url, Map<String, Object> query, boolean cache) {
        try {
            Pair<Integer, String> response = HttpUtil.get(url, query, cache);
            if (response.first != 200 || TextUtils.isEmpty(response.second)) {
                return null;
            }
            Gson gson = new Gson();
            Type type = new PhotoResultType(this).getType();
            try {
                // The TypeToken subclass keeps the generic ListData type, which a plain class
                // literal would lose, so data is bound as ListData rather than as a map.
                return gson.fromJson(response.second, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

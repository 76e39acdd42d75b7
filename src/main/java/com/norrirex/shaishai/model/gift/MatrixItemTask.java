/*
 * Loads one MatrixItem by id, using the local MatrixProvider copy first and the server second.
 * request reads the id from the first argument. When AppPrefs reports a positive matrix item
 * status, it tries queryLocal first. A null from that step (no row or a read error) sends it on to
 * post. post returns null on any network or parsing failure.
 */
package com.norrirex.shaishai.model.gift;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.sqlite.MatrixProvider;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MatrixItemTask extends WeakCallbackTask<Integer, ApiResult<MatrixItem>> {

    private Resources resources;
    /**
     * Held for the ContentResolver that queryLocal needs, while resources only resolves the server
     * URL.
     */
    private Context context;

    public MatrixItemTask(Context context, ResultCallback<ApiResult<MatrixItem>> callback) {
        super(callback);
        this.context = context;
        this.resources = context.getResources();
    }

    @Override
    protected ApiResult<MatrixItem> doInBackground(Integer... itemId) {
        return request(itemId);
    }

    protected ApiResult<MatrixItem> request(Integer... itemId) {
        if (ArrayUtils.isEmptyArray(itemId)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        // Unboxing a null first element throws NullPointerException here.
        int id = itemId[0];

        MatrixItemRequest api = new MatrixItemRequest();
        ApiResult<MatrixItem> result = null;
        // Prefer the local provider once it holds data, otherwise ask the server
        if (AppPrefs.getMatrixItemStatus() > 0) {
            result = api.queryLocal(context, id);
            if (result != null) {
                return result;
            }
        }

        // The URL is resolved only on the fallback path, after the local lookup has failed or been
        // skipped.
        String url = ApiUrls.matrixUrlFromResources(resources, R.string.get_matrix_item_url);
        result = api.post(url, id);
        return result;
    }

    public static class MatrixItemRequest {
        public ApiResult<MatrixItem> queryLocal(Context context, int itemId) {
            // Appends the id as the last path segment: for example, id 42 gives ITEM_ID_URI
            // followed by /42.
            Uri uri = ContentUris.withAppendedId(MatrixProvider.ITEM_ID_URI, itemId);
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    MatrixItem item = new MatrixItem();
                    // Each row overwrites item, so if the query returns several rows the last one
                    // wins. The placeholder MatrixItem is always replaced, because a count above
                    // zero means the first moveToNext succeeds.
                    while (cursor.moveToNext()) {
                        item = new MatrixItem(cursor);
                    }
                    return ApiResult.success(item);
                }
            } catch (Exception e) {
                // A failed query or row read is printed and falls through to return null, which
                // makes request try the server.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        public ApiResult<MatrixItem> post(String url, int itemId) {
            ApiResult<MatrixItem> result = null;
            try {
                Map<String, Object> requestParams = new HashMap<String, Object>();
                requestParams.put("itemid", itemId);
                // withmemeda is always sent as 0 from here.
                requestParams.put("withmemeda", 0);
                Pair<Integer, String> httpResult = HttpUtil.get(url, requestParams, false);
                if (httpResult.first == 200) {
                    String dataString = httpResult.second;
                    if (!TextUtils.isEmpty(dataString)) {
                        Gson gson = new Gson();
                        Type type = new MatrixItemResultType(this).getType();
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

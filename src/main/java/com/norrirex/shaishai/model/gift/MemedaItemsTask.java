/*
 * Loads the full list of memeda items from the local MatrixProvider, or from the server when that
 * fails. request resolves the URL up front. It queries locally only when AppPrefs reports a
 * positive matrix item version, and a null local result leads to MemedaItemsRequest.post. The task
 * takes no arguments, so unlike the other tasks it performs no params check. Failures on either
 * path surface as a null result.
 */
package com.norrirex.shaishai.model.gift;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.sqlite.MatrixProvider;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.Map;

public class MemedaItemsTask extends WeakCallbackTask<Void, ApiResult<MemedaItem[]>> {

    private Resources resources;
    private Context context;

    public MemedaItemsTask(Context context, ResultCallback<ApiResult<MemedaItem[]>> callback) {
        super(callback);
        this.context = context;
        this.resources = context.getResources();
    }

    @Override
    protected ApiResult<MemedaItem[]> doInBackground(Void... list) {
        // The Void varargs are passed along, but request never reads them.
        return request(list);
    }

    protected ApiResult<MemedaItem[]> request(Void... list) {
        String url = ApiUrls.matrixUrlFromResources(resources, R.string.get_memeda_items_url);
        MemedaItemsRequest pa = new MemedaItemsRequest();
        ApiResult<MemedaItem[]> result = null;
        // Prefer the local provider once it holds data, otherwise ask the server
        if (AppPrefs.getMatrixItemVersion() > 0) {
            result = pa.queryLocal(context);
            if (result != null) {
                return result;
            }
        }
        result = pa.post(url);
        return result;
    }

    public static class MemedaItemsRequest {
        public ApiResult<MemedaItem[]> queryLocal(Context context) {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = resolver.query(MatrixProvider.MEMEDA_ITEMS_URI, null, null, null, null);
                // An empty table gives a count of 0 and a null return, so an empty local copy
                // still falls back to the server.
                if (cursor != null && cursor.getCount() > 0) {
                    // The array is sized from the count before iterating, and rows fill it in
                    // cursor order: for example, three rows land at indices 0, 1 and 2.
                    MemedaItem[] items = new MemedaItem[cursor.getCount()];
                    int i = 0;
                    while (cursor.moveToNext()) {
                        items[i] = new MemedaItem(cursor);
                        i++;
                    }
                    return ApiResult.success(items);
                }
            } catch (Exception e) {
                // an unreadable local copy yields null so the caller asks the server
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        public ApiResult<MemedaItem[]> post(String url) {
            ApiResult<MemedaItem[]> result = null;
            try {
                // No query parameters are sent, so the map is passed to HttpUtil.get as null.
                Map<String, Object> requestParams = null;
                Pair<Integer, String> httpResult = HttpUtil.get(url, requestParams, false);
                // Only a 200 status with a non-empty body is parsed, and every other outcome
                // returns null.
                if (httpResult.first == 200) {
                    String dataString = httpResult.second;
                    if (!TextUtils.isEmpty(dataString)) {
                        Gson gson = new Gson();
                        Type type = new MemedaItemsResultType(this).getType();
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

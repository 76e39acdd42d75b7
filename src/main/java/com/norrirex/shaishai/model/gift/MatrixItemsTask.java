/*
 * Loads matrix items for a version and category, preferring rows in the local MatrixProvider
 * content provider and falling back to the HTTP API. requestMatrixItems checks
 * AppPrefs.getMatrixItemStatus(): when it is positive, fetchFromProvider queries the provider, and
 * a non-null result is returned at once. Otherwise fetch runs the GET and parses JSON through
 * MatrixItemsType. Only the first MatrixItemsParams is used, and an empty params array throws
 * IllegalArgumentException.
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
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.MemedaExtraItem;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.sqlite.MatrixProvider;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class MatrixItemsTask extends WeakCallbackTask<MatrixItemsTask.MatrixItemsParams, ApiResult<MatrixItemsTask.MatrixItems>> {
	private Resources resources;
	/**
	 * The full Context is kept, not only Resources, because fetchFromProvider needs its
	 * ContentResolver.
	 */
	private Context context;
	
	public MatrixItemsTask(Context context, WeakCallbackTask.ResultCallback<ApiResult<MatrixItems>> resultCallback) {
		super(resultCallback);
		this.context = context;
		this.resources = context.getResources();
	}
	
	@Override
	protected ApiResult<MatrixItems> doInBackground(MatrixItemsParams... params) {
		return requestMatrixItems(params);
	}
	
	protected ApiResult<MatrixItems> requestMatrixItems(MatrixItemsParams... params) {
		if (ArrayUtils.isEmptyArray(params)) {
			throw new IllegalArgumentException("The params can not be empty");
		}
			
		MatrixItemsParams eachParams = params[0];
		MatrixItemsFetcher itemsFetcher = new MatrixItemsFetcher();
		ApiResult<MatrixItems> result = null;
		
		// request the embedded database first
		if (AppPrefs.getMatrixItemStatus() > 0) {
			result = itemsFetcher.fetchFromProvider(context, eachParams);
			// Null here means a null or empty cursor or a failed query, so the API request below
			// still runs.
			if (result != null) {
				return result;
			}
		}
		
		// request Api then
		String endpoint = ApiUrls.matrixUrlFromResources(resources, R.string.get_matrix_items_url);
		
		return itemsFetcher.fetch(endpoint, eachParams);
	}
	
	
	public static class MatrixItemsParams {
		public int version;
		/**
		 * A value above 0 selects that category in the provider; 0 or below reads all items.
		 */
		public int category;
	}
	
	public static class MatrixItems implements Gsonable {
		public MatrixItem[] items;
		public MemedaExtraItem[] memedaitems;
		public int version;
	}
	
	public static class MatrixItemsFetcher {
		public ApiResult<MatrixItems> fetch(String endpoint, MatrixItemsParams params) {
			ApiResult<MatrixItems> result = null;
			
			// params is read outside the try, so a null params throws instead of returning null.
			Map<String, Object> eachParams = new HashMap<String, Object>();
			eachParams.put("version", params.version);
			eachParams.put("category", params.category);
			
			try {
				// Unlike the other fetchers in this package, this passes false as the third
				// HttpUtil.get argument.
				Pair<Integer, String> pair = HttpUtil.get(endpoint, eachParams, false);
				if (pair.first == HttpURLConnection.HTTP_OK
						&& !TextUtils.isEmpty(pair.second)) {
					Gson gson = new Gson();
					
					try {
						result = gson.fromJson(pair.second,
								new MatrixItemsType(this).getType());
					} catch (JsonSyntaxException e) {
						result = null;
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
			
			return result;
		}
		
		public ApiResult<MatrixItems> fetchFromProvider(Context context, MatrixItemsParams params) {
			Uri uri = null;
			
			// For example, category 5 queries CATEGORY_URI with 5 appended as its id, and category
			// 0 queries ITEMS_URI.
			if (params.category > 0) {
				uri = ContentUris.withAppendedId(MatrixProvider.CATEGORY_URI, params.category);
			} else {
				uri = MatrixProvider.ITEMS_URI;
			}
			
			Cursor cursor = null;
			ApiResult<MatrixItems> result = null;
			
			try {
				cursor = context.getContentResolver().query(uri, null, null, null, null);
				if (cursor != null) {
					// Zero rows leave result null, so the caller falls back to the API.
					if (cursor.getCount() > 0) {
						MatrixItems matrixItems = new MatrixItems();
						matrixItems.items = new MatrixItem[cursor.getCount()];
						
						int index = 0;
						while (cursor.moveToNext()) {
							MatrixItem item = new MatrixItem(cursor);
							matrixItems.items[index] = item;
							++index;
						}
						// The version is copied from the request, not read from the rows.
						matrixItems.version = params.version;
						// Only items come from the provider, so callers must allow a null
						// memedaitems array.
						matrixItems.memedaitems = null;
						
						result = ApiResult
								.success(matrixItems);
					}
				}
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			} finally {
				// Closing in finally releases the cursor on both success and exception.
				if (cursor != null) {
					cursor.close();
				}
			}
			
			return result;
		}
	}
}

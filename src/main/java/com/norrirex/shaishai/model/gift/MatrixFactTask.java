/*
 * Fetches a MatrixFact, the latest gift item plus a request count, for an optional matrix id and
 * returns it wrapped in an ApiResult. Params are optional here: requestMatrixFact takes the first
 * MatrixFactParams if one is given, and MatrixFactFetcher adds the "mid" query value only when
 * that object is non-null. Parsing goes through MatrixFactType, and every failure path returns
 * null.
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
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class MatrixFactTask extends WeakCallbackTask<MatrixFactTask.MatrixFactParams, ApiResult<MatrixFactTask.MatrixFact>> {
	private Resources resources;

	public MatrixFactTask(Context context, WeakCallbackTask.ResultCallback<ApiResult<MatrixFact>> resultCallback) {
		super(resultCallback);
		this.resources = context.getResources();
	}
	
	@Override
	protected ApiResult<MatrixFact> doInBackground(MatrixFactParams... params) {
		return requestMatrixFact(params);
	}
	
	protected ApiResult<MatrixFact> requestMatrixFact(MatrixFactParams... params) {
		String endpoint = ApiUrls.matrixUrlFromResources(resources, R.string.get_model_matrix_fact_url);
		// With no params, eachParams stays null and the request goes out without an id.
		MatrixFactParams eachParams = null;
		if (!ArrayUtils.isEmptyArray(params)) {
			eachParams = params[0];
		}
		MatrixFactFetcher factFetcher = new MatrixFactFetcher();
		
		return factFetcher.fetch(endpoint, eachParams);
	}
	
	public static class MatrixFactParams {
		public int matrixId;
	}
	
	
	/**
	 * Gson fills these fields by name, so latestgift and idrequestcount must match the JSON keys
	 * exactly.
	 */
	public static class MatrixFact implements Gsonable {
		public MatrixItem latestgift;
		public int idrequestcount;
	}
	
	public static class MatrixFactFetcher {
		public ApiResult<MatrixFact> fetch(String endpoint, MatrixFactParams params) {
			ApiResult<MatrixFact> result = null;
			Map<String, Object> eachParams = null;
			
			// For example, matrixId 7 gives the query map {mid=7}, while null params pass a null
			// map to HttpUtil.get.
			if (params != null) {
				eachParams = new HashMap<String, Object>();
				eachParams.put("mid", params.matrixId);
			}
			
			try {
				Pair<Integer, String> pair = HttpUtil.get(endpoint, eachParams, true);
				// Only a 200 response with a non-empty body is parsed; otherwise result stays
				// null.
				if (pair.first == HttpURLConnection.HTTP_OK
						&& !TextUtils.isEmpty(pair.second)) {
					Gson gson = new Gson();
					
					try {
						result = gson.fromJson(pair.second,
								new MatrixFactType(this).getType());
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
	}
}

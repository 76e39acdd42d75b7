/*
 * Fetches one page of requests together with related romantic values, users and items, decoded
 * into ApiResult<ModelIdRequestListResult>. doInBackground resolves the endpoint from a string
 * resource and hands params[0] to ListModelIdRequestApi.send. Only the paging values start and
 * limit are sent; no id goes with the request. send calls HttpUtil.get and parses the body with
 * Gson through ListModelIdRequestTypeToken, returning null on any failure.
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
import com.norrirex.shaishai.entity.IDRequest;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.RomanticValue;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ListModelIdRequestTask extends WeakCallbackTask<ListModelIdRequestTask.ListModelIdRequestParams, ApiResult<ListModelIdRequestTask.ModelIdRequestListResult>> {

  private Resources resources;

  public ListModelIdRequestTask(Context context,
                                ResultCallback<ApiResult<ModelIdRequestListResult>> callback) {
    super(callback);
    resources = context.getResources();
  }

  @Override
  protected ApiResult<ModelIdRequestListResult> doInBackground(ListModelIdRequestParams... params) {
    // An empty params array is rejected; only params[0] is read.
    if (ArrayUtils.isEmptyArray(params)) {
      throw new IllegalArgumentException("The params can not be empty");
    }

    final String url;
    url = ApiUrls.matrixUrlFromResources(resources, R.string.list_model_idrequest_url);

    ListModelIdRequestParams param = params[0];
    return new ListModelIdRequestApi().send(url, param);
  }

  /**
   * Gson matches the JSON keys romantics, users, items and requests to these field names; an
   * absent key leaves its array null. The no-argument constructor lets Gson instantiate the class.
   */
  public static class ModelIdRequestListResult implements Gsonable {
    public RomanticValue[] romantics;
    public User[]          users;
    public MatrixItem[] items;
    public IDRequest[] requests;

    public ModelIdRequestListResult(){
    }
  }

  /**
   * Declares no fields of its own; it gives this task a params type distinct from other PageParams
   * users.
   */
  public static class ListModelIdRequestParams extends PageParams {
  }

  public static class ListModelIdRequestApi {

    public ApiResult<ModelIdRequestListResult> send(String url, ListModelIdRequestParams params) {
      // These puts run before the try, so a null params throws NullPointerException instead of
      // returning null.
      Map<String, Object> requestParams = new HashMap<String, Object>();
      requestParams.put("start", params.start);
      requestParams.put("limit", params.limit);
      ApiResult<ModelIdRequestListResult> result = null;
      try {
        Pair<Integer, String> resultContent = HttpUtil.get(url, requestParams, true);
        // Only a 200 status with a non-empty body is parsed; otherwise null is returned.
        if (resultContent.first == 200 && !TextUtils.isEmpty(resultContent.second)) {
          Gson gson = new Gson();
          // The token keeps the generic type ApiResult<ModelIdRequestListResult> so Gson can fill
          // the nested arrays.
          Type type = new ListModelIdRequestTypeToken(this).getType();
          try {
            result = gson.fromJson(resultContent.second, type);
          }
          catch (JsonSyntaxException syntaxException) {
            // Malformed JSON is logged and leaves result null.
            syntaxException.printStackTrace();
          }
        }
      }
      catch (Exception e) {
        // Other exceptions are printed and swallowed, so callers must check for null.
        e.printStackTrace();
      }
      return result;
    }

  }
}

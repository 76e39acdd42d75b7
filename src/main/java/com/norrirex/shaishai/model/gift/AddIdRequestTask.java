/*
 * Sends one add-request call built from a mid, an item id and a text, and decodes the JSON reply
 * into ApiResult<IDRequest>. The task keeps the Context's Resources so doInBackground can resolve
 * the endpoint from a string resource, then passes the first params object to
 * AddIdRequestApi.send. send builds the query map, calls HttpUtil.get, and parses the body with
 * Gson through AddIdRequestTypeToken. HTTP, status and JSON failures come back as a null result
 * rather than an exception.
 */
package com.norrirex.shaishai.model.gift;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.IDRequest;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AddIdRequestTask extends WeakCallbackTask<AddIdRequestTask.AddIdRequestParams, ApiResult<IDRequest>> {

  private Resources  resources;

  public AddIdRequestTask(Context context,
                          ResultCallback<ApiResult<IDRequest>> callback) {
    super(callback);
    resources = context.getResources();
  }

  @Override
  protected ApiResult<IDRequest> doInBackground(AddIdRequestParams... params) {
    // An empty params array is rejected here; only params[0] is read below, so any further
    // elements are ignored.
    if (ArrayUtils.isEmptyArray(params)) {
      throw new IllegalArgumentException("The params can not be empty");
    }

    final String url;
    url = ApiUrls.matrixUrlFromResources(resources, R.string.add_idrequest_url);

    AddIdRequestParams param = params[0];
    return new AddIdRequestApi().send(url, param);
  }

  /**
   * mid and itemId default to 0 and go out as 0 if never set; text defaults to null.
   */
  public static class AddIdRequestParams {
    public int mid = 0;
    public int itemId = 0;
    public String text;
  }

  public static class AddIdRequestApi {

    /**
     * Java field names map to wire keys here: mid=5, itemId=12, text "hi" gives {mid=5, itemid=12,
     * text=hi}. These puts sit outside the try, so a null params throws NullPointerException to
     * the caller instead of yielding null.
     */
    public ApiResult<IDRequest> send(String url, AddIdRequestParams params) {
      Map<String, Object> requestParams = new HashMap<String, Object>();
      requestParams.put("mid", params.mid);
      requestParams.put("itemid", params.itemId);
      requestParams.put("text", params.text);
      ApiResult<IDRequest> result = null;
      try {
        Pair<Integer, String> resultContent = HttpUtil.get(url, requestParams, true);
        // Only a 200 status with a non-empty body is parsed; any other status or an empty body
        // leaves result null.
        if (resultContent.first == 200 && !TextUtils.isEmpty(resultContent.second)) {
          Gson gson = new Gson();
          // The token subclass carries the full generic type ApiResult<IDRequest>, which a plain
          // class literal would lose to erasure, so Gson can build the nested payload.
          Type type = new AddIdRequestTypeToken(this).getType();
          try {
            result = gson.fromJson(resultContent.second, type);
          }
          catch (JsonSyntaxException syntaxException) {
            // A malformed body is logged and result stays null.
            syntaxException.printStackTrace();
          }
        }
      }
      catch (Exception e) {
        // Any other exception from the request or parsing is printed and swallowed, so callers
        // must treat null as failure.
        e.printStackTrace();
      }
      return result;
    }

  }

}

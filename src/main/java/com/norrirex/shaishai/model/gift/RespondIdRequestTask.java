/*
 * Sends a respond call for one request id and decodes the reply into ApiResult<IDRequest>. The
 * task's parameter is a plain Integer rather than a params class; doInBackground resolves the
 * endpoint from a string resource and passes the first id to RespondIdRequestApi.send. send puts
 * it under the key rid, calls HttpUtil.get and parses with Gson through RespondIdRequestTypeToken,
 * returning null on any failure.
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

public class RespondIdRequestTask extends WeakCallbackTask<Integer, ApiResult<IDRequest>> {

  private Resources resources;

  public RespondIdRequestTask(Context context,
                              ResultCallback<ApiResult<IDRequest>> callback) {
    super(callback);
    resources = context.getResources();
  }

  @Override
  protected ApiResult<IDRequest> doInBackground(Integer... rids) {
    // An empty rids array is rejected; only the first id is used.
    if (ArrayUtils.isEmptyArray(rids)) {
      throw new IllegalArgumentException("The params can not be empty");
    }

    final String url;
    url = ApiUrls.matrixUrlFromResources(resources, R.string.respond_idrequest_url);

    // Auto-unboxing happens here, so a null first element throws NullPointerException in
    // doInBackground, outside send's try.
    int param = rids[0];
    return new RespondIdRequestApi().send(url, param);
  }

  public static class RespondIdRequestApi {

    public ApiResult<IDRequest> send(String url, int rid) {
      Map<String, Object> requestParams = new HashMap<String, Object>();
      requestParams.put("rid", rid);
      ApiResult<IDRequest> result = null;
      try {
        Pair<Integer, String> resultContent = HttpUtil.get(url, requestParams, true);
        // Only a 200 status with a non-empty body is parsed; for rid=42 the query map is {rid=42}.
        if (resultContent.first == 200 && !TextUtils.isEmpty(resultContent.second)) {
          Gson gson = new Gson();
          // The token preserves the generic type ApiResult<IDRequest> for Gson.
          Type type = new RespondIdRequestTypeToken(this).getType();
          try {
            result = gson.fromJson(resultContent.second, type);
          }
          catch (JsonSyntaxException syntaxException) {
            // Malformed JSON is logged and result stays null.
            syntaxException.printStackTrace();
          }
        }
      }
      catch (Exception e) {
        // Other exceptions are printed and swallowed, so callers must handle null.
        e.printStackTrace();
      }
      return result;
    }

  }

}

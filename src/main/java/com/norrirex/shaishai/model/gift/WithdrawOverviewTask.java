/*
 * Requests an account overview for an integer type and decodes the reply into
 * ApiResult<ModelAccount>. doInBackground resolves the endpoint from a string resource and passes
 * the first Integer to WithdrawOverviewApi.send. send posts it under the key type through
 * HttpUtil.post and parses with Gson via WithdrawOverviewTypeToken, returning null on any failure.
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
import com.norrirex.shaishai.entity.ModelAccount;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class WithdrawOverviewTask extends WeakCallbackTask<Integer, ApiResult<ModelAccount>> {

  private Resources resources;

  public WithdrawOverviewTask(Context context,
                              ResultCallback<ApiResult<ModelAccount>> callback) {
    super(callback);
    resources = context.getResources();
  }

  @Override
  protected ApiResult<ModelAccount> doInBackground(Integer... ids) {
    // An empty ids array is rejected; only ids[0] is read.
    if (ArrayUtils.isEmptyArray(ids)) {
      throw new IllegalArgumentException("The params can not be empty");
    }

    final String url;
    url = ApiUrls.matrixUrlFromResources(resources, R.string.withdraw_overview_url);

    // Unboxing a null first element throws NullPointerException here, outside send's try.
    int param = ids[0];
    return new WithdrawOverviewApi().send(url, param);
  }

  public static class WithdrawOverviewApi {

    public ApiResult<ModelAccount> send(String url, int type) {
      ApiResult<ModelAccount> result = null;
      try {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // type=1 becomes {type=1}.
        requestParams.put("type", type);

        Pair<Integer, String> resultContent = HttpUtil.post(url, requestParams, true);
        if (resultContent.first == 200 && !TextUtils.isEmpty(resultContent.second)) {
          Gson gson = new Gson();
          // Named type2 because the int parameter already holds the name type; the token keeps
          // ApiResult<ModelAccount> intact for Gson.
          Type type2 = new WithdrawOverviewTypeToken(this).getType();
          try {
            result = gson.fromJson(resultContent.second, type2);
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

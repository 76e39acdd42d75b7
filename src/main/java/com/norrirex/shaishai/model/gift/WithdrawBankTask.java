/*
 * Submits a withdraw of a count and decodes the reply into ApiResult<WithdrawBankResult>.
 * doInBackground resolves the endpoint from a string resource and passes params[0] to
 * WithdrawBankApi.send. Unlike the list and send calls, send uses HttpUtil.post, with count as the
 * only field, and parses with Gson via WithdrawBankTypeToken. Any request, status or JSON failure
 * yields null.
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
import com.norrirex.shaishai.entity.ModelAccount;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class WithdrawBankTask extends WeakCallbackTask<WithdrawBankTask.WithdrawBankParams, ApiResult<WithdrawBankTask.WithdrawBankResult>> {

  private Resources resources;

  public WithdrawBankTask(Context context,
                          ResultCallback<ApiResult<WithdrawBankResult>> callback) {
    super(callback);
    resources = context.getResources();
  }

  @Override
  protected ApiResult<WithdrawBankResult> doInBackground(WithdrawBankParams... params) {
    // An empty params array is rejected; only params[0] is used.
    if (ArrayUtils.isEmptyArray(params)) {
      throw new IllegalArgumentException("The params can not be empty");
    }

    final String url;
    url = ApiUrls.matrixUrlFromResources(resources, R.string.withdraw_bank_url);

    WithdrawBankParams param = params[0];
    return new WithdrawBankApi().send(url, param);
  }

  /**
   * No constructor is declared, so the implicit public no-argument one is what Gson uses; account
   * and count are read from JSON keys of those names, and stay null and 0 when absent.
   */
  public static class WithdrawBankResult implements Gsonable {
    public ModelAccount account;
    public int          count;
  }

  public static class WithdrawBankParams {
    /**
     * Sent as 0 if never set.
     */
    public int count = 0;
  }

  public static class WithdrawBankApi {

    public ApiResult<WithdrawBankResult> send(String url, WithdrawBankParams params) {
      ApiResult<WithdrawBankResult> result = null;
      try {
        // Built inside the try, so a null params is caught and yields null. count=500 becomes
        // {count=500}.
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("count", params.count);

        Pair<Integer, String> resultContent = HttpUtil.post(url, requestParams, true);
        // Only a 200 status with a non-empty body is parsed.
        if (resultContent.first == 200 && !TextUtils.isEmpty(resultContent.second)) {
          Gson gson = new Gson();
          // The token keeps the generic type ApiResult<WithdrawBankResult> for Gson.
          Type type = new WithdrawBankTypeToken(this).getType();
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
        // Other exceptions are printed and swallowed, so null means failure.
        e.printStackTrace();
      }
      return result;
    }

  }
}

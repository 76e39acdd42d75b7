/*
 * Fetches one page of bank items for a given mid and decodes the reply into
 * ApiResult<ModelBankListResult>. doInBackground resolves the endpoint from a string resource with
 * the stored Resources and passes params[0] to ListModelBankApi.send. send sends mid, start and
 * limit through HttpUtil.get and parses the body with Gson via ListModelBankTypeToken. Request,
 * status and JSON failures are all returned as null.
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
import com.norrirex.shaishai.entity.ModelBank;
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

public class ListModelBankTask extends WeakCallbackTask<ListModelBankTask.ListModelBankParams, ApiResult<ListModelBankTask.ModelBankListResult>> {

  private Resources resources;

  public ListModelBankTask(Context context,
                           ResultCallback<ApiResult<ModelBankListResult>> callback) {
    super(callback);
    resources = context.getResources();
  }

  @Override
  protected ApiResult<ModelBankListResult> doInBackground(ListModelBankParams... params) {
    // An empty params array is rejected; only the first element is used.
    if (ArrayUtils.isEmptyArray(params)) {
      throw new IllegalArgumentException("The params can not be empty");
    }

    ListModelBankParams param = params[0];
    final String url;
    url = ApiUrls.matrixUrlFromResources(resources, R.string.list_modelbank_items_url);

    return new ListModelBankApi().send(url, param);
  }

  /**
   * Gson fills these arrays by matching JSON keys to the field names, so the reply must use
   * bankitems, users and gifts; a missing key leaves its array null. The public no-argument
   * constructor gives Gson a way to create the instance.
   */
  public static class ModelBankListResult implements Gsonable {
    public ModelBank[] bankitems;
    public User[]      users;
    public MatrixItem[] gifts;

    public ModelBankListResult(){
    }
  }

  /**
   * Adds mid to the start and limit fields inherited from PageParams.
   */
  public static class ListModelBankParams extends PageParams {
    public int mid;
  }

  public static class ListModelBankApi {

    public ApiResult<ModelBankListResult> send(String url, ListModelBankParams params) {
      ApiResult<ModelBankListResult> result = null;
      try {
        // The map is built inside the try, so a null params is caught below and yields null. For
        // example mid=3, start=20, limit=10 becomes {mid=3, start=20, limit=10}.
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("mid", params.mid);
        requestParams.put("start", params.start);
        requestParams.put("limit", params.limit);

        Pair<Integer, String> resultContent = HttpUtil.get(url, requestParams, true);
        // Only a 200 status with a non-empty body is parsed; anything else returns null.
        if (resultContent.first == 200 && !TextUtils.isEmpty(resultContent.second)) {
          Gson gson = new Gson();
          // The token keeps the generic type ApiResult<ModelBankListResult> that erasure would
          // otherwise drop.
          Type type = new ListModelBankTypeToken(this).getType();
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
        // Other exceptions are printed and swallowed, so null means failure.
        e.printStackTrace();
      }
      return result;
    }

  }
}

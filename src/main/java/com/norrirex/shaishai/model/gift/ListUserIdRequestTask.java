/*
 * Fetches one page of requests with the users and items they refer to, decoded into
 * ApiResult<UserIdRequestListResult>. doInBackground resolves the endpoint from a string resource
 * and passes params[0] to ListUserIdRequestApi.send. The request carries only start and limit,
 * sent through HttpUtil.get, and Gson parses the body via ListUserIdRequestTypeToken. Network,
 * status and JSON failures all produce null.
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

public class ListUserIdRequestTask extends WeakCallbackTask<ListUserIdRequestTask.ListUserIdRequestParams, ApiResult<ListUserIdRequestTask.UserIdRequestListResult>> {

  private Resources resources;

  public ListUserIdRequestTask(Context context,
                               ResultCallback<ApiResult<UserIdRequestListResult>> callback) {
    super(callback);
    resources = context.getResources();
  }

  @Override
  protected ApiResult<UserIdRequestListResult> doInBackground(ListUserIdRequestParams... params) {
    // An empty params array is rejected; extra elements are ignored.
    if (ArrayUtils.isEmptyArray(params)) {
      throw new IllegalArgumentException("The params can not be empty");
    }

    final String url;
    url = ApiUrls.matrixUrlFromResources(resources, R.string.list_user_idrequest_url);

    ListUserIdRequestParams param = params[0];
    return new ListUserIdRequestApi().send(url, param);
  }

  /**
   * The users array is read from the JSON key models, since Gson matches keys to field names, not
   * types; items and requests follow the same rule and stay null when absent.
   */
  public static class UserIdRequestListResult implements Gsonable {
    public User[]          models;
    public MatrixItem[] items;
    public IDRequest[] requests;

    public UserIdRequestListResult(){
    }
  }

  /**
   * Adds no fields to PageParams; it only types this task's parameter.
   */
  public static class ListUserIdRequestParams extends PageParams {
  }

  public static class ListUserIdRequestApi {

    public ApiResult<UserIdRequestListResult> send(String url, ListUserIdRequestParams params) {
      // Built before the try, so a null params throws rather than returning null. start=0,
      // limit=20 becomes {start=0, limit=20}.
      Map<String, Object> requestParams = new HashMap<String, Object>();
      requestParams.put("start", params.start);
      requestParams.put("limit", params.limit);
      ApiResult<UserIdRequestListResult> result = null;
      try {
        Pair<Integer, String> resultContent = HttpUtil.get(url, requestParams, true);
        // Only a 200 status with a non-empty body is parsed.
        if (resultContent.first == 200 && !TextUtils.isEmpty(resultContent.second)) {
          Gson gson = new Gson();
          // The token carries the full generic type ApiResult<UserIdRequestListResult> past
          // erasure.
          Type type = new ListUserIdRequestTypeToken(this).getType();
          try {
            result = gson.fromJson(resultContent.second, type);
          }
          catch (JsonSyntaxException syntaxException) {
            // Malformed JSON is logged; result stays null.
            syntaxException.printStackTrace();
          }
        }
      }
      catch (Exception e) {
        // Other exceptions are printed and swallowed, so null signals failure.
        e.printStackTrace();
      }
      return result;
    }

  }
}

/*
 * Sends a count of one item to a model and decodes the reply into ApiResult<SendGiftResult>.
 * doInBackground resolves the endpoint from a string resource and passes params[0] to
 * SendGiftApi.send. send maps modelId, itemId and itemCount to lowercase query keys, calls
 * HttpUtil.get and parses with Gson via SendGiftTypeToken. Request, status and JSON failures
 * return null.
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
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SendGiftTask extends WeakCallbackTask<SendGiftTask.SendGiftParams, ApiResult<SendGiftTask.SendGiftResult>> {

  private Resources resources;

  public SendGiftTask(Context context,
                      ResultCallback<ApiResult<SendGiftResult>> callback) {
    super(callback);
    resources = context.getResources();
  }

  @Override
  protected ApiResult<SendGiftResult> doInBackground(SendGiftParams... params) {
    // An empty params array is rejected; extra elements are ignored.
    if (ArrayUtils.isEmptyArray(params)) {
      throw new IllegalArgumentException("The params can not be empty");
    }

    final String url;
    url = ApiUrls.matrixUrlFromResources(resources, R.string.send_gift_url);

    SendGiftParams param = params[0];
    return new SendGiftApi().send(url, param);
  }

  /**
   * Gson fills credit, itemcount, itemid, modelid and wealth from JSON keys with these exact
   * names; absent ints stay 0 and an absent wealth stays null. The no-argument constructor is used
   * by Gson.
   */
  public static class SendGiftResult implements Gsonable {
    public int    credit;
    public int    itemcount;
    public int    itemid;
    public int    modelid;
    public Wealth wealth;

    public SendGiftResult(){
    }
  }

  /**
   * All three fields default to 0 and are sent as 0 if never set.
   */
  public static class SendGiftParams {
    public int modelId;
    public int itemId;
    public int itemCount;
  }

  public static class SendGiftApi {

    public ApiResult<SendGiftResult> send(String url, SendGiftParams params) {
      Map<String, Object> requestParams = new HashMap<String, Object>();
      // Built before the try, so a null params throws. modelId=7, itemId=12, itemCount=2 becomes
      // {modelid=7, itemid=12, itemcount=2}.
      requestParams.put("modelid", params.modelId);
      requestParams.put("itemid", params.itemId);
      requestParams.put("itemcount", params.itemCount);
      ApiResult<SendGiftResult> result = null;
      try {
        Pair<Integer, String> resultContent = HttpUtil.get(url, requestParams, true);
        // Only a 200 status with a non-empty body is parsed.
        if (resultContent.first == 200 && !TextUtils.isEmpty(resultContent.second)) {
          Gson gson = new Gson();
          // The token carries the generic type ApiResult<SendGiftResult> past erasure.
          Type type = new SendGiftTypeToken(this).getType();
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
        // Other exceptions are printed and swallowed, so callers must check for null.
        e.printStackTrace();
      }
      return result;
    }

  }
}

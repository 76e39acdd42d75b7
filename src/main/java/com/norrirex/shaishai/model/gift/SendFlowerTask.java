/*
 * Sends flowers to a model and decodes the reply into ApiResult<SendFlowerResult>. doInBackground
 * resolves the endpoint from a string resource with the stored Resources and passes params[0] to
 * SendFlowerApi.send. send maps modelId, count and the force flag to query keys, calls
 * HttpUtil.get and parses with Gson via SendFlowerTypeToken. Any request, status or JSON failure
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
import com.norrirex.shaishai.entity.HoldItem;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SendFlowerTask extends WeakCallbackTask<SendFlowerTask.SendFlowerParams, ApiResult<SendFlowerTask.SendFlowerResult>> {

  private Resources resources;

  public SendFlowerTask(Context context,
                        ResultCallback<ApiResult<SendFlowerResult>> callback) {
    super(callback);
    resources = context.getResources();
  }

  @Override
  protected ApiResult<SendFlowerResult> doInBackground(SendFlowerParams... params) {
    // An empty params array is rejected; only params[0] is read.
    if (ArrayUtils.isEmptyArray(params)) {
      throw new IllegalArgumentException("The params can not be empty");
    }

    final String url;
    url = ApiUrls.matrixUrlFromResources(resources, R.string.send_flower_url);

    SendFlowerParams param = params[0];
    return new SendFlowerApi().send(url, param);
  }

  /**
   * Gson fills modelid, itemcount and holdFlower from JSON keys of the same names; missing ints
   * stay 0 and a missing holdFlower stays null. The no-argument constructor is what Gson
   * instantiates.
   */
  public static class SendFlowerResult implements Gsonable {
    public int      modelid;
    public int      itemcount;
    public HoldItem holdFlower;

    public SendFlowerResult(){
    }
  }

  /**
   * force defaults to false; modelId and count default to 0 if never set.
   */
  public static class SendFlowerParams {
    public int modelId;
    public int count;
    public boolean force = false;
  }

  public static class SendFlowerApi {

    public ApiResult<SendFlowerResult> send(String url, SendFlowerParams params) {
      Map<String, Object> requestParams = new HashMap<String, Object>();
      // Built before the try, so a null params throws instead of returning null.
      requestParams.put("modelid", params.modelId);
      requestParams.put("count", params.count);
      // The boolean goes out as an integer: modelId=7, count=3, force=true gives {modelid=7,
      // count=3, force=1}.
      requestParams.put("force", params.force ? 1 : 0);
      ApiResult<SendFlowerResult> result = null;
      try {
        Pair<Integer, String> resultContent = HttpUtil.get(url, requestParams, true);
        // Only a 200 status with a non-empty body is parsed.
        if (resultContent.first == 200 && !TextUtils.isEmpty(resultContent.second)) {
          Gson gson = new Gson();
          // The token keeps the generic type ApiResult<SendFlowerResult> for Gson.
          Type type = new SendFlowerTypeToken(this).getType();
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

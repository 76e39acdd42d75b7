/*
 * Submits a user's impresa text in the background and returns the parsed reply. doInBackground
 * insists on a non-empty ImpresaParams array and uses the first element. submitImpresa resolves
 * the URL from a string resource with imageUrlFromResources and calls ImpresaRequest.send. send
 * passes the text as a GET parameter. On a 200 reply with a non-empty body, Gson parses it into
 * ApiResult<ImpresaResult>, and any failure returns null.
 */
package com.norrirex.shaishai.model.user;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class SetImpresaTask extends WeakCallbackTask<SetImpresaTask.ImpresaParams,
        ApiResult<SetImpresaTask.ImpresaResult>> {

    private Resources resources;

    public SetImpresaTask(Context context,
            ResultCallback<ApiResult<ImpresaResult>> handler) {
        super(handler);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<ImpresaResult> doInBackground(ImpresaParams... params) {
        // An empty params array throws, while network and parse failures inside send only yield
        // null.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }
        return submitImpresa(params[0]);
    }

    protected ApiResult<ImpresaResult> submitImpresa(ImpresaParams params) {
        String url = ApiUrls.imageUrlFromResources(resources,
                R.string.set_user_impresa_url);
        return new ImpresaRequest().send(url, params);
    }

    public static class ImpresaParams {
        /**
         * Sent unchanged as the impresa parameter; neither length nor content is checked here.
         */
        public String impresa;
    }

    public static class ImpresaResult implements Gsonable {
        /**
         * Filled by Gson when the reply is parsed.
         */
        public String impresa;
    }

    public static class ImpresaRequest {
        public ApiResult<ImpresaResult> send(String url, ImpresaParams params) {
            // Stays null on a non-200 status, an empty body, a JSON syntax error or any exception
            // from the GET.
            ApiResult<ImpresaResult> result = null;
            Map<String, Object> extraParams = new HashMap<String, Object>();
            // A null params throws NullPointerException here, outside the try, so it reaches the
            // caller; a null impresa goes into the map as is.
            extraParams.put("impresa", params.impresa);
            try {
                Pair<Integer, String> response = HttpUtil.get(url, extraParams, true);
                if (response.first == HttpURLConnection.HTTP_OK) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        Type type = new ImpresaTypeToken(this).getType();
                        try {
                            result = gson.fromJson(data, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}

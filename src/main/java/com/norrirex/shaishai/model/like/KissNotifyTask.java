/*
 * Reports a kiss at a point on a photo and returns the server's reply. The task resolves the
 * notify URL from resources, and the nested request puts the photo id and point coordinates into
 * GET parameters. A 200 body is then deserialized through its type token into
 * ApiResult<Photo.KissPhoto>.
 */
package com.norrirex.shaishai.model.like;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class KissNotifyTask extends WeakCallbackTask<KissNotifyTask.KissNotifyParams, ApiResult<Photo.KissPhoto>> {

    private Resources resources;

    public KissNotifyTask(Context context,
            ResultCallback<ApiResult<Photo.KissPhoto>> callback) {
        super(callback);
        resources = context.getResources();
    }

    protected ApiResult<Photo.KissPhoto> loadKissNotify(KissNotifyParams... params) {
        // Only params[0] is sent, and an empty array throws before any request is made.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String url = ApiUrls.feedUrlFromResources(resources, R.string.notify_kissed_url);
        return new KissNotifyRequest().fetch(url, params[0]);
    }

    /**
     * Plain value holder; any field left unset stays 0 and is sent as 0.
     */
    public static class KissNotifyParams {
        public int photoId;
        public int pointX;
        public int pointY;
    }

    public static class KissNotifyRequest {
        public ApiResult<Photo.KissPhoto> fetch(String url, KissNotifyParams params) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Maps photoId to pid, pointX to pinx and pointY to piny. For example, photo 12 at
            // (40, 85) gives {pid=12, pinx=40, piny=85}.
            map.put("pid", params.photoId);
            map.put("pinx", params.pointX);
            map.put("piny", params.pointY);

            ApiResult<Photo.KissPhoto> result = null;

            try {
                Pair<Integer, String> response = HttpUtil.get(url, map, true);
                // A non-200 status or an empty body skips parsing, so null is returned.
                if (response.first == 200) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        Type dataType = new KissNotifyTypeToken(this).getType();
                        try {
                            // Malformed JSON is caught below and leaves result null.
                            result = gson.fromJson(data, dataType);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from a null response pair, is printed and turned
                // into a null result.
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    protected ApiResult<Photo.KissPhoto> doInBackground(KissNotifyParams... params) {
        return loadKissNotify(params);
    }

}

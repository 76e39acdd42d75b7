/*
 * Fetches a page of photos tied to a model. loadModelPhotos validates the params and resolves the
 * model-photo URL, and ModelPhotosRequest turns ModelPhotosParams into four GET parameters. A 200
 * body is parsed with Gson into ApiResult<PhotoApi.ListData>. Bad status, an empty body, malformed
 * JSON or any exception all return null rather than throwing.
 */
package com.norrirex.shaishai.model.like;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ModelPhotosTask extends WeakCallbackTask<ModelPhotosTask.ModelPhotosParams, ApiResult<PhotoApi.ListData>> {

    private Resources resources;

    public ModelPhotosTask(Context context,
            ResultCallback<ApiResult<PhotoApi.ListData>> callback) {
        super(callback);
        resources = context.getResources();
    }

    protected ApiResult<PhotoApi.ListData> loadModelPhotos(
            ModelPhotosParams... modelParams) {
        // Only modelParams[0] is sent, and an empty array throws before the URL is built.
        if (ArrayUtils.isEmptyArray(modelParams)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String url = ApiUrls.feedUrlFromResources(resources,
                R.string.list_model_photo_url);
        return new ModelPhotosRequest().fetch(url, modelParams[0]);
    }

    /**
     * Plain value holder; unset fields stay 0 and are sent as 0.
     */
    public static class ModelPhotosParams {
        public int modelId;
        public int photoId;
        public int start;
        public int limit;
    }

    public static class ModelPhotosRequest {
        public ApiResult<PhotoApi.ListData> fetch(String url,
                ModelPhotosParams modelParams) {
            // Maps modelId to mid, photoId to idphoto, and passes start and limit unchanged. For
            // example, model 3, photo 17, start 10 and limit 10 give {mid=3, idphoto=17, start=10,
            // limit=10}.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("mid", modelParams.modelId);
            params.put("idphoto", modelParams.photoId);
            params.put("start", modelParams.start);
            params.put("limit", modelParams.limit);

            ApiResult<PhotoApi.ListData> result = null;

            try {
                Pair<Integer, String> response = HttpUtil.get(url, params, true);
                // Any status other than 200 skips parsing, and null is returned.
                if (response.first == 200) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        // The token subclass carries the parameterized type that Gson needs for
                        // the nested ListData.
                        Type dataType = new ModelPhotosTypeToken(this)
                                .getType();
                        try {
                            // Malformed JSON is caught below and leaves result null.
                            result = gson.fromJson(data, dataType);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions, including one from a null response pair, are printed and become a
                // null result.
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    protected ApiResult<PhotoApi.ListData> doInBackground(ModelPhotosParams... params) {
        return loadModelPhotos(params);
    }

}

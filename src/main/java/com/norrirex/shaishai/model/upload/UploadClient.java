/*
 * Uploads a local file in two steps: fetchUploadToken reads a token and a target url from baseUrl,
 * then uploadFile posts the file with that token as multipart data to the target. A fresh token is
 * fetched for every upload, and one Gson instance per client parses both replies. The token reply
 * is an ApiResult envelope, but the upload reply is parsed as a bare UploadResult and wrapped
 * locally.
 */
package com.norrirex.shaishai.model.upload;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.util.download.HttpUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UploadClient {

    public static class UploadToken implements Gsonable {

        public String token;
        public String url;

        /**
         * Both fields are needed because uploadFile posts to url and sends token as a form field.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(url);
        }

    }

    public static class UploadResult implements Gsonable {

        private String uri;
        private String hash;
        private int width;
        private int height;
        private String mimetype;

        public String getUri() {
            return uri;
        }

        public String getHash() {
            return hash;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getMimetype() {
            return mimetype;
        }

    }

    private String baseUrl;
    private Gson gson;

    public UploadClient(String baseUrl) {
        this.baseUrl = baseUrl;
        gson = new Gson();
    }

    /**
     * Returns the token only when the HTTP status is 200, the body is non-empty and errno is 0;
     * every other outcome, including a thrown exception, gives null.
     */
    public UploadToken fetchUploadToken() {
        try {
            Pair<Integer, String> response = HttpUtil.get(baseUrl, null, true);
            if (response.first == 200 && !TextUtils.isEmpty(response.second)) {
                Type type = new UploadTokenType(this).getType();
                try {
                    ApiResult<UploadToken> result = gson.fromJson(response.second, type);
                    return result != null && result .getErrno() == 0 ? result.getData() : null;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks run token first, then file: a missing file with a bad token reports 401, not 404. A
     * null return means the token and file passed but the post failed, returned non-200 or an
     * empty body, or threw.
     */
    public ApiResult<UploadResult> uploadFile(File file) {
        ApiResult<UploadResult> result = null;
        UploadToken token = fetchUploadToken();
        if (token != null && token.isValid()) {
            if (file.exists() && file.isFile()) {
                try {
                    Map<String, Object> params = new HashMap<String, Object>(2);
                    params.put("file", file);
                    params.put("token", token.token);
                    Pair<Integer, String> response = HttpUtil.postMultipart(token.url, params, false);
                    if (response.first == 200 && !TextUtils.isEmpty(response.second)) {
                        UploadResult data = gson.fromJson(response.second, UploadResult.class);
                        result = ApiResult.success(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                result = ApiResult.error(404, "file not found");
            }
        } else {
            result = ApiResult.error(401, "token is invalid");
        }
        return result;
    }

}

/*
 * Crops a local image, uploads it and then passes the uploaded URI as avatar to a set-avatar URL.
 * uploadAvatar takes the first AvatarClipRequest and resolves two URLs from string resources: the
 * upload-token URL through ApiUrls.feedUrlFromResources and the set-avatar URL through
 * imageUrlFromResources. It then builds an UploadAvatarFetcher with the first URL. The fetcher's
 * upload runs three steps in order. It crops into a cache temp file with ImageHelper, sends that
 * file with UploadClient, then calls the set-avatar URL with the returned URI and parses the reply
 * with Gson via UploadAvatarTypeToken.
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
import com.norrirex.shaishai.model.upload.UploadClient;
import com.norrirex.shaishai.util.CacheFiles;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UploadAvatarTask extends WeakCallbackTask<UploadAvatarTask.AvatarClipRequest, ApiResult<UploadAvatarTask.AvatarResult>> {
    private Resources resources;

    public UploadAvatarTask(Context context, ResultCallback<ApiResult<AvatarResult>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ApiResult<AvatarResult> doInBackground(AvatarClipRequest... params) {
        return uploadAvatar(params);
    }

    protected ApiResult<AvatarResult> uploadAvatar(AvatarClipRequest... params) {
        // An empty params array throws IllegalArgumentException before any URL is resolved or file
        // created.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        // get request params.
        AvatarClipRequest param = params[0];

        // get request url from resource.
        String getUploadTokenUrl = ApiUrls.feedUrlFromResources(this.resources, R.string.get_uptoken_url);
        String setUserAvatarUrl = ApiUrls.imageUrlFromResources(this.resources, R.string.set_user_avatar_url);

        // upload avatar.
        UploadAvatarFetcher fetcher = new UploadAvatarFetcher(getUploadTokenUrl);
        return fetcher.upload(setUserAvatarUrl, param);
    }

    /**
     * path names the source image; x, y, width and height are passed straight to
     * ImageHelper.cropImageFile together with a size of 800.
     */
    public static class AvatarClipRequest {
        public String path;
        public float x;
        public float y;
        public float width;
        public float height;
    }

    public static class AvatarResult implements Gsonable {
        public String avatar;
    }

    public static class UploadAvatarFetcher {
        /**
         * Holds the upload-token URL given by uploadAvatar; it is used only to construct the
         * UploadClient.
         */
        private String uploadToken;

        public UploadAvatarFetcher(String token) {
            this.uploadToken = token;
        }

        public ApiResult<AvatarResult> upload(String url, AvatarClipRequest params) {
            ApiResult<AvatarResult> avatarResult = null;

            // Image will be clipped to 800 avatar.
            File clipFile = CacheFiles.createTempFile();
            // The try has no catch, so an exception from cropping or uploading propagates out of
            // upload after the finally block runs; failures of the set-avatar request are caught
            // further in.
            try {
                // x, y, width and height hold the left, top, right and bottom edges as fractions.
                // clipFile is replaced by the returned file, which is what the finally block
                // deletes.
                clipFile = ImageHelper.cropImageFile(
                        params.path,
                        clipFile,
                        params.x,
                        params.y,
                        params.width,
                        params.height,
                        800);
                if (clipFile != null) {
                    // Upload the avatar image file.
                    UploadClient client = new UploadClient(uploadToken);
                    ApiResult<UploadClient.UploadResult> uploadResult = client.uploadFile(clipFile);
                    if (uploadResult != null) {

                        // errno 0 is the only value treated as success; any other errno and its
                        // errmsg are copied into the returned error without calling the set-avatar
                        // URL.
                        if (uploadResult.getErrno() == 0) {
                            // Upload success, try set user avatar.
                            UploadClient.UploadResult result = uploadResult.getData();
                            Map<String, Object> args = new HashMap<String, Object>();
                            // The URI from the upload result is the only argument, named avatar,
                            // sent with the set-avatar GET.
                            args.put("avatar", result.getUri());
                            try {
                                Pair<Integer, String> httpResult = HttpUtil.get(url, args, true);
                                // In this branch, a non-200 status, empty body, bad JSON or
                                // request exception leaves avatarResult null instead of an error
                                // result, so callers must handle null as well as errors.
                                if (httpResult.first == 200) {
                                    String content = httpResult.second;
                                    if (!TextUtils.isEmpty(content)) {
                                        Gson gson = new Gson();
                                        Type dataType = new UploadAvatarTypeToken(this).getType();
                                        try {
                                            avatarResult = gson.fromJson(content, dataType);
                                        } catch (JsonSyntaxException je) {
                                            je.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Upload failed, return the upload error.
                            avatarResult = ApiResult.error(

                                    uploadResult.getErrno(),
                                    uploadResult.getErrmsg());

                        }

                    } else {
                        // Upload failed, return an error result.
                        avatarResult = ApiResult.error(500, "fail to upload avatar");
                    }
                } else {
                    // Clip failed, return an error result.
                    avatarResult = ApiResult.error(500, "fail to clip image");
                }
            }  finally {
                // Runs even when the try exits by an exception, so a cropped file does not stay in
                // the cache after a failed upload.
                if (clipFile != null && clipFile.exists()) {
                    clipFile.delete();
                }
            }

            return avatarResult;
        }
    }
}

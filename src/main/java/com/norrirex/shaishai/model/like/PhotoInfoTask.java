/*
 * Loads details for one photo, together with the users related to it. loadPhotoInfo validates the
 * Integer params and resolves the photo-info URL, and PhotoInfoLoader sends photoid as a GET
 * parameter. It parses a 200 body into ApiResult<PhotoInfo>. PhotoInfo then lets callers pick the
 * owner, the sharer or the kiss author out of the returned user array by matching ids held on the
 * photo.
 */
package com.norrirex.shaishai.model.like;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PhotoInfoTask extends WeakCallbackTask<Integer, ApiResult<PhotoInfoTask.PhotoInfo>> {

    private Resources resources;

    public PhotoInfoTask(Context context,
            ResultCallback<ApiResult<PhotoInfo>> callback) {
        super(callback);
        resources = context.getResources();
    }

    protected ApiResult<PhotoInfo> loadPhotoInfo(Integer... params) {
        // Only params[0] is used. A null first element fails on unboxing to int before any request
        // is sent.
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        return new PhotoInfoLoader().fetch(ApiUrls.feedUrlFromResources(resources,
                R.string.get_photo_info_url), params[0]);
    }

    public static class PhotoInfoLoader {
        public ApiResult<PhotoInfo> fetch(String url, int photoid) {
            Map<String, Object> params = new HashMap<String, Object>();
            // For example, photo 42 produces the single parameter photoid=42.
            params.put("photoid", photoid);

            ApiResult<PhotoInfo> result = null;

            try {
                Pair<Integer, String> response = HttpUtil.get(url, params, true);
                // Parsing happens only for a 200 reply with a non-empty body; otherwise result
                // stays null.
                if (response.first == 200) {
                    String data = response.second;
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        Type dataType = new PhotoInfoTypeToken(this).getType();
                        try {
                            // A JsonSyntaxException is caught below and leaves result null.
                            result = gson.fromJson(data, dataType);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed, so the callback sees null.
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Filled by Gson from the photo and users keys of the response data; none of its lookup
     * methods ever throw, and each returns null when it finds no match.
     */
    public static class PhotoInfo implements Gsonable {

        private Photo photo;

        /**
         * Users referenced by the photo, in server order. The lookups scan this array linearly,
         * skip null entries, and return the first id match.
         */
        private User[] users;

        public Photo getPhoto() {
            return photo;
        }

        public User findOwner() {
            // Returns null early when there is no photo, the owner id is not positive, or users is
            // empty.
            if (photo == null || photo.getUserid() <= 0
                    || ArrayUtils.isEmptyArray(users)) {
                return null;
            }

            // The first user whose id equals the photo's userid wins. For example, userid 7 with
            // users [null, id 3, id 7] returns the third entry.
            for (User u : users) {
                if (u != null && u.getId() == photo.getUserid()) {
                    return u;
                }
            }

            return null;
        }

        public User findSharer() {
            // Same scan as findOwner, but keyed on the photo's touid.
            if (photo == null || photo.getTouid() <= 0
                    || ArrayUtils.isEmptyArray(users)) {
                return null;
            }

            for (User u : users) {
                if (u != null && u.getId() == photo.getTouid()) {
                    return u;
                }
            }

            return null;
        }

        public User findAuthor() {
            // Checks each link in the chain (photo, then its kiss photo, then the kisser id)
            // before scanning, so a photo without a kiss photo returns null.
            if (photo == null || photo.getKissphoto() == null
                    || photo.getKissphoto().getKisser() <= 0
                    || ArrayUtils.isEmptyArray(users)) {
                return null;
            }

            for (User u : users) {
                // Matches on the kiss photo's kisser id, and the first match is returned.
                if (u != null && u.getId() == photo.getKissphoto().getKisser()) {
                    return u;
                }
            }

            return null;
        }
    }

    @Override
    protected ApiResult<PhotoInfo> doInBackground(Integer... params) {
        return loadPhotoInfo(params);
    }
}

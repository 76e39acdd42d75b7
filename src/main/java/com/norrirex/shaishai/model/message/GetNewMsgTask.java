/*
 * Fetches new-message notices of a given type and delivers a NewMsgBundle, wrapped in ApiResult,
 * to a weakly held callback. fetchNewMsg takes the first Integer as the type and resolves the
 * endpoint URL from a string resource. NewMsgApi sends that type as a query parameter and parses a
 * 200 response with Gson through NewMsgTypeToken. NewMsgBundle groups the @ parts (comment, photo,
 * system message) with other notices and has helpers to copy, test, clear and attribute those @
 * parts.
 */
package com.norrirex.shaishai.model.message;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.Gsonable;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.SystemMessage;
import com.norrirex.shaishai.entity.TuhaoMsg;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class GetNewMsgTask
    extends WeakCallbackTask<Integer, ApiResult<GetNewMsgTask.NewMsgBundle>> {

    private Resources resources;

    public GetNewMsgTask(Context context, ResultCallback<ApiResult<NewMsgBundle>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<NewMsgBundle> doInBackground(Integer... params) {
        return fetchNewMsg(params);
    }

    protected ApiResult<NewMsgBundle> fetchNewMsg(Integer... params) {
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        // Only the first value is used, and a null there fails on unboxing before any request is
        // made.
        int type = params[0];
        String uri = ApiUrls.feedUrlFromResources(resources, R.string.get_found_newmsg_url);
        NewMsgApi api = new NewMsgApi();
        return api.fetch(uri, type);
    }

    public static class NewMsgApi {

        public ApiResult<NewMsgBundle> fetch(String uri, int type) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);

            ApiResult<NewMsgBundle> result = null;
            try {
                Pair<Integer, String> ret = HttpUtil.get(uri, params, true);
                // A non-200 status, an empty body, bad JSON or any exception from the request
                // returns null.
                if (ret.first == HttpURLConnection.HTTP_OK
                    && !TextUtils.isEmpty(ret.second)) {
                    Gson gson = new Gson();
                    Type returnType = new NewMsgTypeToken(this).getType();
                    try {
                        result = gson.fromJson(ret.second, returnType);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }


    public static class NewMsgBundle
        implements Gsonable {
        public Photo atphoto;
        public Comment atcomment;
        public SystemMessage atsysmsg;
        public TuhaoMsg tuhaomsg;
        public Photo followingphoto;
        public User[] users;
        public int type;

        /**
         * Copies only the three @ fields, so tuhaomsg, followingphoto, users and type keep their
         * values. A null argument or the bundle itself does nothing, and the object references are
         * shared rather than cloned.
         */
        public void copyAtFrom(NewMsgBundle another) {
            if (another != null
                && this != another) {
                this.atcomment = another.atcomment;
                this.atphoto = another.atphoto;
                this.atsysmsg = another.atsysmsg;
            }
        }

        /**
         * to indicate whether there is unread at message
         */
        public boolean hasAt() {
            return atcomment != null || atphoto != null || atsysmsg != null;
        }

        /**
         * Clears the same three fields that hasAt tests, so afterwards hasAt returns false and
         * getAtUserId returns 0.
         */
        public void clearAt() {
            atcomment = null;
            atphoto = null;
            atsysmsg = null;
        }

        /**
         * The id of the user who sent the unread @-message (comment, photo or system message).
         */
        public int getAtUserId() {
            // Sources are checked in the order comment, photo, system message, so with both
            // atcomment and atphoto set the comment's user id wins. 0 is returned when none is
            // set.
            int userId = 0;
            if (atcomment != null) {
                userId = atcomment.getUserId();
            } else if (atphoto != null) {
                userId = atphoto.getUserid();
            } else if (atsysmsg != null) {
                userId = atsysmsg.getFromuid();
            }
            return userId;
        }
    }
}

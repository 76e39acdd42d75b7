/*
 * Reports a target to a server URL read from string resources and turns the reply into an
 * ApiResult<Boolean>. doInBackground passes its varargs to sendReport, which checks they are not
 * empty. It then resolves the URL from the Resources captured at construction and gives the first
 * ReportParams to a new ReportSender. The sender turns the target type's code, the target id and
 * the reason into request parameters, calls HttpUtil.get and decodes the body with Gson through
 * ReportTypeToken. A failed request, a non-200 status, an empty body or bad JSON each yield null.
 */
package com.norrirex.shaishai.model.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.ui.comp.misc.ReportDialogFragment;
import com.norrirex.shaishai.util.download.HttpUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.HashMap;
import java.util.Map;

public class ReportTask extends WeakCallbackTask<ReportTask.ReportParams, ApiResult<Boolean>> {
    private Resources resources;

    public ReportTask(Context context, ResultCallback<ApiResult<Boolean>> callback) {
        super(callback);
        resources = context.getResources();
    }

    @Override
    protected ApiResult<Boolean> doInBackground(ReportParams... params) {
        return sendReport(params);
    }

    /**
     * Only params[0] is used, and an empty array throws IllegalArgumentException to the caller.
     */
    protected ApiResult<Boolean> sendReport(ReportParams... params) {
        if (ArrayUtils.isEmptyArray(params)) {
            throw new IllegalArgumentException("The params can not be empty");
        }

        String url = ApiUrls.feedUrlFromResources(resources, R.string.report_url);
        ReportParams reportParams = params[0];
        return new ReportSender().post(url, reportParams);
    }

    public static class ReportParams {
        /**
         * Defaults to UNKNOWN so an unset type still has a code to send. Setting it to null makes
         * getCode() throw NullPointerException at the start of post, outside the try.
         */
        public ReportDialogFragment.ReportTargetType targetType = ReportDialogFragment.ReportTargetType.UNKNOWN;
        public int targetId;
        public int reason;
        public String detail;
    }

    public static class ReportSender {
        public ApiResult<Boolean> post(String url, ReportParams params) {
            ApiResult<Boolean> result = null;
            Map<String, Object> reqParams = new HashMap<>();
            reqParams.put("target", params.targetType.getCode());
            reqParams.put("targetid", params.targetId);
            reqParams.put("reason", params.reason);

            try {
                Pair<Integer, String> reqResult = HttpUtil.get(url, reqParams, true);
                // A non-200 status or an empty body returns null before Gson is created, and a
                // null status unboxes into an exception that the outer catch turns into null.
                if (reqResult.first != 200 || TextUtils.isEmpty(reqResult.second)) {
                    return result;
                }

                Gson gson = new Gson();
                try {
                    result = gson.fromJson(reqResult.second, new ReportTypeToken(this).getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }
}

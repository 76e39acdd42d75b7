/*
 * Submits feedback when the finish action fires. It reads and trims the description, QQ and WeChat
 * fields, rejects an empty description with a toast, then replaces any running FeedbackTask with a
 * new one. While the activity's submitting flag is true, repeat submits are ignored, and the
 * loading menu item is shown once the task starts.
 */
package com.norrirex.shaishai.ui.misc;

import android.text.TextUtils;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.feedback.FeedbackTask;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;

class FeedbackSubmitListener implements FinishActionProvider.OnFinishListener {

    final FeedbackActivity activity;

    FeedbackSubmitListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(View view) {
        // Taps while a submission is in progress do nothing; this listener only sets the flag and
        // never clears it.
        if (!activity.submitting) {
            String description = activity.descEdit.getText().toString();
            if (description == null) {
                description = "";
            } else {
                description = description.trim();
            }

            // Trimming comes first, so a description of only spaces, such as "   ", becomes empty
            // and is rejected here.
            if (TextUtils.isEmpty(description)) {
                ToastUtils.showToastRes(activity,
                        R.string.feedback_alert_without_content);
                return;
            }

            String qq = activity.qqEdit.getText().toString();
            if (qq == null) {
                qq = "";
            } else {
                qq = qq.trim();
            }

            String wechat = activity.wechatEdit.getText().toString();
            if (wechat == null) {
                wechat = "";
            } else {
                wechat = wechat.trim();
            }

            FeedbackTask.FeedbackParams params = new FeedbackTask.FeedbackParams();
            params.description = description;
            params.qq = qq;
            params.wechat = wechat;
            // The earlier task is cancelled before the new one is made, and the callback is
            // created once and then reused.
            TaskUtil.cancelTask(activity.feedbackTask);
            if (activity.feedbackCallback == null) {
                activity.feedbackCallback = activity.new FeedbackCallback();
            }
            activity.feedbackTask = new FeedbackTask(activity,
                    activity.feedbackCallback);
            activity.feedbackTask.execute(params);
            activity.submitting = true;
            activity.loadingMenuItem.setVisible(true);
        }
    }

}

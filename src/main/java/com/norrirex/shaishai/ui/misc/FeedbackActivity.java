/*
 * Collects feedback text with optional QQ and WeChat fields and submits it from an action-bar send
 * button. onCreate inflates the form and attaches FeedbackTextWatcher to the description field.
 * onCreateOptionsMenu sets up the loading menu item and a send provider that starts disabled, with
 * FeedbackSubmitListener as its listener. FeedbackCallback resets the submitting flag, hides the
 * loading item and toasts the outcome, and onDestroy cancels the task.
 */
package com.norrirex.shaishai.ui.misc;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.feedback.FeedbackTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;

public class FeedbackActivity extends CustomSecondLevelActionBarActivity {

    /**
     * Package-private, so classes in this package that are given the activity can reach these
     * fields.
     */
    EditText descEdit;
    EditText qqEdit;
    EditText wechatEdit;

    MenuItem loadingMenuItem;
    FinishActionProvider sendActionProvider;

    FeedbackTask feedbackTask;
    FeedbackCallback feedbackCallback;

    // 是否正在提交数据
    boolean submitting = false;

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "意见反馈");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback);

        descEdit = (EditText) findViewById(R.id.edit_feedback_desc);
        qqEdit = (EditText) findViewById(R.id.edit_feedback_qq);
        wechatEdit = (EditText) findViewById(R.id.edit_feedback_wechat);

        // Only the description field gets a watcher; the QQ and WeChat fields have none.
        descEdit.addTextChangedListener(new FeedbackTextWatcher(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.feedback_menu, menu);

        // Assigned only once the menu exists, and FeedbackCallback uses it to hide the loading
        // indicator.
        loadingMenuItem = menu.findItem(R.id.actionitem_loading);

        MenuItem item = menu.findItem(R.id.actionitem_next_step);
        sendActionProvider = (FinishActionProvider) MenuItemCompat.getActionProvider(item);
        sendActionProvider.setTitle(R.string.menu_send);
        // Sending stays disabled until something else enables the provider.
        sendActionProvider.setEnabled(false);
        sendActionProvider.setListener(new FeedbackSubmitListener(this));

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels any feedback request still running when the activity is destroyed.
        TaskUtil.cancel(feedbackTask);
    }

    class FeedbackCallback implements ResultCallback<ApiResult<Boolean>> {

        @Override
        public void onSuccess(ApiResult<Boolean> result) {
            // Both callback paths reset this state, so another send can follow.
            submitting = false;
            loadingMenuItem.setVisible(false);

            // A null result gives the same failure toast as a non-zero errno.
            if (result == null) {
                ToastUtils.showToastRes(FeedbackActivity.this, R.string.feedback_failed);
                return;
            }

            if (result.getErrno() == 0) {
                ToastUtils.showToastRes(FeedbackActivity.this, R.string.feedback_success);
            } else {
                ToastUtils.showToastRes(FeedbackActivity.this, R.string.feedback_failed);
            }
        }

        @Override
        public void onCancelled(ApiResult<Boolean> result) {
            submitting = false;
            loadingMenuItem.setVisible(false);
        }
    }

}

/*
 * Settings screen, opened from the setting panel of ModelMineFragment. It inflates the settings
 * layout, gives each of the five option panels and the logout button its own click listener built
 * with this activity, and titles its second-level action bar with a fixed string. A logout ends
 * through LogoutCallback, and any logout task held is cancelled when the activity is destroyed.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.thirdparty.LogoutTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.CacheFiles;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;
import com.jaldezo.toolkit.util.WeakCallbackTask;

/**
 * Settings Activity ( Enter by Mine panel's Setting option)
 */
public class SettingActivity extends ImageFetcherWithCSABActivity {

    private ViewGroup messagePanel;
    private ViewGroup evaluationPanel;
    private ViewGroup feedbackPanel;
    private ViewGroup clearCachePanel;
    private ViewGroup checkUpdatePanel;
    private Button logoutButton;

    /**
     * Package-visible, and never assigned in this class; only logoutTask is read, by
     * cancelLogoutTask, so all three stay null unless set from outside this class.
     */
    LogoutCallback logoutCallback;
    ClearCacheTask clearCacheTask;
    LogoutTask logoutTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        messagePanel = (ViewGroup) findViewById(R.id.panel_setting_message);
        evaluationPanel = (ViewGroup) findViewById(R.id.panel_setting_evaluation);
        feedbackPanel = (ViewGroup) findViewById(R.id.panel_setting_feedback);
        clearCachePanel = (ViewGroup) findViewById(R.id.panel_setting_clear_cache);
        checkUpdatePanel = (ViewGroup) findViewById(R.id.panel_setting_check_update);
        logoutButton = (Button) findViewById(R.id.button_setting_logout);

        bindClickListeners();
    }

    private void bindClickListeners() {
        messagePanel.setOnClickListener(new MessageSettingClickListener(this));
        evaluationPanel.setOnClickListener(new MarketClickListener(this));
        feedbackPanel.setOnClickListener(new FeedbackClickListener(this));
        clearCachePanel.setOnClickListener(new CacheClearClickListener(this));
        checkUpdatePanel.setOnClickListener(new VersionCheckClickListener(this));
        logoutButton.setOnClickListener(new LogoutClickListener(this));
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "\u8bbe\u7f6e");
    }

    final void cancelLogoutTask() {
        TaskUtil.cancel(logoutTask);
    }

    /**
     * The logout task is cancelled only after the superclass has finished its own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelLogoutTask();
    }

    /**
     * Deletes all cache files through CacheFiles on a background thread and returns nothing.
     * Without an onPostExecute override, the screen gets no signal when it is done.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            CacheFiles.deleteAllCache();
            return null;
        }
    }

    /**
     * Success and cancellation are handled alike: the loading fragment is hidden and the activity
     * finishes, whatever the result holds, a failed or null one included.
     */
    class LogoutCallback implements WeakCallbackTask.ResultCallback<ApiResult<Boolean>> {

        @Override
        public void onSuccess(ApiResult<Boolean> result) {
            LoadingFragment.hideLoading(getSupportFragmentManager());
            finish();
        }

        @Override
        public void onCancelled(ApiResult<Boolean> result) {
            LoadingFragment.hideLoading(getSupportFragmentManager());
            finish();
        }

    }

}

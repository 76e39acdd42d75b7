/*
 * Edits the user's signature text and saves it through SetImpresaTask. onCreate fills the input
 * from the "extra_user_impresa" intent extra, shows how many characters are left, and attaches a
 * text watcher. onCreateOptionsMenu sets up a save item that starts disabled and hands the
 * activity to an ImpresaFinishListener. save starts the network task. SaveCallback then writes the
 * signature the server returns into the stored User, returns it to the caller under the same extra
 * key, and finishes. The saveTask field is shared by save and onDestroy, so a task is passed to
 * TaskUtil.cancel both before a new save and when the activity is destroyed.
 */
package com.norrirex.shaishai.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.user.SetImpresaTask;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class ImpresaEditActivity extends CustomSecondLevelActionBarActivity {

    /**
     * Assigned only in onCreateOptionsMenu, so it is null until the options menu has been created.
     */
    FinishActionProvider finishActionProvider;
    TextView charCountView;
    private EditText impresaInput;
    private SetImpresaTask saveTask;
    private SaveCallback saveCallback;
    /**
     * Read from a resource in onCreate; it stays 0 before that.
     */
    int maxLength = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_edit_impresa);
        maxLength = getResources().getInteger(R.integer.impresa_max_length);
        impresaInput = (EditText) findViewById(R.id.edit_mine_impresa);
        charCountView = (TextView) findViewById(R.id.text_mine_impreasa_odd_char_count);
        final Intent intent = getIntent();
        if (intent != null) {
            final String impresa = intent.getStringExtra("extra_user_impresa");
            impresaInput.setText(impresa);
            // Shows the remaining allowance rather than the length, e.g. a limit of 30 and a
            // 12-character signature shows "18".
            charCountView.setText(String.valueOf(maxLength - impresa.length()));
        }
        impresaInput.addTextChangedListener(new ImpresaTextCounter(this));
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "个性签名");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.user_profile_edit_menu, menu);
        finishActionProvider = (FinishActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.actionitem_user_profile_edit_finish));
        finishActionProvider.setTitle(R.string.menu_save);
        // Save starts disabled; nothing in this class turns it back on.
        finishActionProvider.setEnabled(false);
        finishActionProvider.setListener(new ImpresaFinishListener(this));
        return true;
    }

    /**
     * The typed text goes out as a new SetImpresaTask. Any earlier task is handed to
     * TaskUtil.cancel first, so only the newest request's result is meant to reach the callback.
     */
    final void save() {
        cancelTask();
        // One callback instance is created on first save and reused by every later task.
        if (saveCallback == null) {
            saveCallback = new SaveCallback();
        }
        SetImpresaTask.ImpresaParams params = new SetImpresaTask.ImpresaParams();
        // Leading and trailing spaces are dropped before sending, so "  hi " is sent as "hi".
        params.impresa = impresaInput.getText().toString().trim();
        saveTask = new SetImpresaTask(this, saveCallback);
        saveTask.execute(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTask();
    }

    private void cancelTask() {
        TaskUtil.cancel(saveTask);
    }

    private class SaveCallback implements WeakCallbackTask.ResultCallback<ApiResult<SetImpresaTask.ImpresaResult>> {

        @Override
        public void onSuccess(ApiResult<SetImpresaTask.ImpresaResult> result) {
            // A null result and a non-zero errno both show the same failure toast and leave the
            // screen open.
            if (result == null) {
                ToastUtils.showToastRes(ImpresaEditActivity.this, R.string.set_impresa_failed);
            } else if (result.getErrno() == 0) {
                SetImpresaTask.ImpresaResult data = result.getData();
                // When errno is 0 but data is null, nothing happens: no toast, no result, and the
                // activity stays open.
                if (data != null) {
                    String impresa = data.impresa;
                    User user = UserPrefs.getUser();
                    if (user != null) {
                        user.setImpresa(impresa);
                        UserPrefs.setUser(user);
                    }
                    final Intent sData = new Intent();
                    // The value returned is the signature from the server's reply, not the text in
                    // the input box.
                    sData.putExtra("extra_user_impresa", impresa);
                    setResult(Activity.RESULT_OK, sData);
                    finish();
                }
            } else {
                ToastUtils.showToastRes(ImpresaEditActivity.this, R.string.set_impresa_failed);
            }
        }

        @Override
        public void onCancelled(ApiResult<SetImpresaTask.ImpresaResult> apiResultApiResult) {

        }
    }

}

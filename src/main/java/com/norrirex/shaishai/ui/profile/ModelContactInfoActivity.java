/*
 * Lets a model edit the QQ and WeChat fields of the UserProfile passed in the Intent, with the
 * real name and mobile number shown for reference. The submit action requires both fields to be
 * non-blank and runs an UpdateContactInfoTask. On success, the returned QQ and WeChat are copied
 * into the same profile, which is returned with RESULT_OK before the screen finishes.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.ModelEx;
import com.norrirex.shaishai.entity.UserEx;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.contract.UpdateContactInfoTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class ModelContactInfoActivity extends CustomSecondLevelActionBarActivity {
    private FragmentManager fragmentManager;
    /**
     * Read from the Intent in loadProfile, updated in place on success, and sent back as the
     * result extra.
     */
    private UserProfile userProfile;
    private UpdateContactInfoTask contactInfoTask;
    private ContactUpdateCallback contactUpdateCallback;
    private FinishActionProvider submitProvider;

    private TextView nameText;
    private TextView mobileText;
    private EditText qqEdit;
    private EditText wechatEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_contact_info);

        fragmentManager = getSupportFragmentManager();
        nameText = (TextView) findViewById(R.id.text_model_contact_name);
        mobileText = (TextView) findViewById(R.id.text_model_contact_mobile);
        qqEdit = (EditText) findViewById(R.id.edit_model_contact_qq);
        wechatEdit = (EditText) findViewById(R.id.edit_model_contact_wechat);

        loadProfile();
    }

    private void loadProfile() {
        // A missing extra leaves every view at its layout default. A submit still works, since
        // only the edits are read, and the result extra then carries null.
        userProfile = getIntent().getParcelableExtra("extra_user_profile");
        if(userProfile != null) {
            UserEx userEx = userProfile.getUserEx();
            ModelEx modelEx = userProfile.getModelEx();
            if(modelEx != null) {
                nameText.setText(modelEx.getRealName());
                qqEdit.setText(modelEx.getQq());
                wechatEdit.setText(modelEx.getWechat());
            }
            // A zero or negative mobile number counts as absent and is not shown.
            if(userEx != null && userEx.getMobileno() > 0)
                mobileText.setText(userEx.getMobileno() + "");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.next_step_menu, menu);
        // The cast assumes the menu item's action provider is a FinishActionProvider.
        submitProvider = (FinishActionProvider)MenuItemCompat.getActionProvider(menu.findItem(R.id.actionitem_next_step));
        submitProvider.setTitle(getString(R.string.menu_update));
        submitProvider.setEnabled(true);
        submitProvider.setListener(new ModelContactInfoActivity.ContactSubmitListener());
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any pending update task is handed to TaskUtil.cancelTask when the screen is destroyed.
        TaskUtil.cancelTask(contactInfoTask);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "\u8054\u7cfb\u65b9\u5f0f");
    }

    private class ContactSubmitListener implements FinishActionProvider.OnFinishListener {
        @Override
        public void onFinish(View view) {
            UpdateContactInfoTask.ContactInfoParams params = new UpdateContactInfoTask.ContactInfoParams();
            String errMsg = fillContactRequest(params);
            if(!TextUtils.isEmpty(errMsg))
                ToastUtils.showToast(ModelContactInfoActivity.this, errMsg);
            else {
                if(contactUpdateCallback == null)
                    contactUpdateCallback = new ContactUpdateCallback();
                // Any earlier update task is cancelled before the field is replaced. The loading
                // indicator is shown after execute and hidden in ContactUpdateCallback.
                TaskUtil.cancelTask(contactInfoTask);
                contactInfoTask = new UpdateContactInfoTask(ModelContactInfoActivity.this, contactUpdateCallback);
                contactInfoTask.execute(params);
                LoadingFragment.showLoading(fragmentManager);
            }
        }
    }

    /**
     * Checks QQ before WeChat, so a blank QQ is reported even when WeChat is also blank.
     * Whitespace-only input counts as blank, and values are stored trimmed, so " 12345 " is sent
     * as "12345". An empty message means both checks passed.
     */
    private String fillContactRequest(UpdateContactInfoTask.ContactInfoParams params) {
        String qqStr = qqEdit.getText().toString();
        if(qqStr == null || qqStr.trim().length() == 0)
            return "\u8bf7\u8f93\u5165QQ\u53f7";
        params.qq = qqStr.trim();

        String wechatStr = wechatEdit.getText().toString();
        if(wechatStr == null || wechatStr.trim().length() == 0)
            return "\u8bf7\u8f93\u5165\u5fae\u4fe1\u53f7";
        params.wechat = wechatStr.trim();

        return "";
    }

    /**
     * Created lazily by ContactSubmitListener and reused for every later submit.
     */
    private class ContactUpdateCallback implements WeakCallbackTask.ResultCallback<ApiResult<ModelEx>> {
        @Override
        public void onSuccess(ApiResult<ModelEx> result) {
            // Hidden before the result is examined, so every outcome clears the loading indicator.
            LoadingFragment.hideLoading(fragmentManager);
            if(result == null) {
                ToastUtils.showToastRes(ModelContactInfoActivity.this, R.string.update_contact_failed_net_error);
            } else {
                int errno = result.getErrno();
                if(errno == 0) {
                    ModelEx modelEx = result.getData();
                    // Copies only QQ and WeChat, and only when the incoming profile already has a
                    // ModelEx. Otherwise the unchanged profile is still returned with RESULT_OK.
                    if(modelEx != null && userProfile != null && userProfile.getModelEx() != null) {
                        userProfile.getModelEx().setQq(modelEx.getQq());
                        userProfile.getModelEx().setWechat(modelEx.getWechat());
                    }
                    ToastUtils.showToastRes(ModelContactInfoActivity.this, R.string.update_contact_success);
                    Intent intent = new Intent();
                    intent.putExtra("extra_user_profile", userProfile);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Any non-zero errno shows a formatted message with the number and keeps the
                    // screen open for another try.
                    ToastUtils.showFormattedToast(ModelContactInfoActivity.this, R.string.update_contact_failed_withcode, errno);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<ModelEx> result) {
            // A cancelled task only hides the loading indicator and shows no message.
            LoadingFragment.hideLoading(fragmentManager);
        }
    }
}

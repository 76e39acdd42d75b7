/*
 * Shows a model's real-name contract details (real name, ID card, QQ, WeChat, bank and formatted
 * card number) from a UserProfile. The profile comes from the launching intent or from saved
 * state. When only a positive referrer uid is known, the referrer's name is fetched in the
 * background. Tapping a contact or bank panel opens an editor for result, but only once the user's
 * mobile is validated; otherwise a hint dialog appears. Editor results replace the held
 * userProfile and refresh the matching fields, and pressing back returns the current profile to
 * the caller with RESULT_OK.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.ModelEx;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.user.UserByIdTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.norrirex.shaishai.util.BankCardFormat;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class ModelContractActivity extends CustomSecondLevelActionBarActivity {
    private TextView realNameText;
    private TextView idCardText;
    private ViewGroup qqPanel;
    private TextView qqText;
    private ViewGroup wechatPanel;
    private TextView wechatText;
    private ViewGroup bankPanel;
    private TextView bankText;
    private ViewGroup bankCardPanel;
    private TextView bankCardText;
    private TextView referUserText;

    /**
     * userProfile is the copy handed to the editor screens, replaced by their results and returned
     * in onBackPressed. referUser caches the fetched referrer so it can be saved and restored with
     * the state.
     */
    private UserProfile userProfile;
    private User referUser;

    /**
     * Holds the referrer lookup so it can be cancelled before a replacement starts and in
     * onDestroy.
     */
    private UserByIdTask contractTask;
    private ReferUserCallback referUserCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_contract_info);

        realNameText = (TextView) findViewById(R.id.text_model_contract_realname);
        idCardText = (TextView) findViewById(R.id.text_model_contract_idcard);
        qqPanel = (ViewGroup) findViewById(R.id.panel_model_contract_qq);
        qqText = (TextView) findViewById(R.id.text_model_contract_qq);
        wechatPanel = (ViewGroup) findViewById(R.id.panel_model_contract_wechat);
        wechatText = (TextView) findViewById(R.id.text_model_contract_wechat);
        bankPanel = (ViewGroup) findViewById(R.id.panel_model_contract_bank);
        bankText = (TextView) findViewById(R.id.text_model_contract_bank);
        bankCardPanel = (ViewGroup) findViewById(R.id.panel_model_contract_bankcardno);
        bankCardText = (TextView) findViewById(R.id.text_model_contract_bankcardno);
        referUserText = (TextView) findViewById(R.id.text_model_contract_referuser_name);

        // loadData writes into the text views, so it must run after all findViewById calls above.
        loadData(savedInstanceState);

        bindClickListeners();
    }

    private void loadData(Bundle savedInstanceState) {
        // A fresh start reads only the profile from the intent. A recreation also restores any
        // referrer already fetched, which lets the lookup below be skipped.
        if ( savedInstanceState == null ) {
            Intent intent = getIntent();
            if ( intent != null ) {
                userProfile = intent.getParcelableExtra("extra_user_profile");
            }
        } else {
            userProfile = savedInstanceState.getParcelable("state_user_profile");
            referUser = savedInstanceState.getParcelable("state_refer_user");
        }

        // Stays 0 when there is no profile or no ModelEx, and 0 means no lookup is started.
        int referUid = 0;

        if ( userProfile != null ) {
            ModelEx contract = userProfile.getModelEx();
            if ( contract != null ) {
                realNameText.setText(contract.getRealName());
                idCardText.setText(contract.getIdCardNo());

                qqText.setText(contract.getQq());
                wechatText.setText(contract.getWechat());

                bankText.setText(contract.getBank());
                bankCardText.setText(BankCardFormat.formatCardNumber(contract.getBankCardNo()));

                referUid = contract.getRefUid();
            }
        }

        // A restored referrer is shown directly. Otherwise a fetch starts only for a positive uid;
        // for example, refUid 0 leaves the referrer text as laid out.
        if ( referUser != null ) {
            referUserText.setText(referUser.getName());
        } else if ( referUid > 0 ) {
            if ( referUserCallback == null ) {
                referUserCallback = new ReferUserCallback();
            }

            // Any earlier lookup is cancelled before the new task replaces it in contractTask.
            TaskUtil.cancelTask(contractTask);
            contractTask = new UserByIdTask(this, referUserCallback);
            contractTask.execute(referUid);
        }
    }

    private void bindClickListeners() {
        // One listener serves all four panels and tells them apart by view id in onClick.
        ContactClickListener contactListener = new ContactClickListener();
        qqPanel.setOnClickListener(contactListener);
        wechatPanel.setOnClickListener(contactListener);
        bankPanel.setOnClickListener(contactListener);
        bankCardPanel.setOnClickListener(contactListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("state_user_profile", userProfile);
        // Saving the fetched referrer lets loadData skip the network lookup after recreation.
        outState.putParcelable("state_refer_user", referUser);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with the current profile, including mobile or contact
        // changes made through the editors.
        Intent data = new Intent();
        data.putExtra("extra_user_profile", userProfile);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. A null profile extra keeps the current profile, so the field
        // refresh below still runs.
        if ( resultCode == RESULT_OK ) {
            if ( data != null ) {
                UserProfile profile = data.getParcelableExtra("extra_user_profile");
                if ( profile != null ) {
                    userProfile = profile;
                }
            }

            if ( userProfile != null ) {
                ModelEx contract = userProfile.getModelEx();
                if ( contract != null ) {
                    // 8 and 9 match the codes used in ContactClickListener for the contact and
                    // bank editors. Code 4 changes only the profile's mobile fields, and no view.
                    switch ( requestCode ) {
                        case 4:
                            if ( data != null ) {
                                long bindedMobile = data.getLongExtra("extra_user_mobile", 0);
                                // A mobile of 0 or less, or a missing user or UserEx, leaves
                                // the profile unchanged.
                                if ( bindedMobile > 0 && userProfile.getUser() != null && userProfile.getUserEx() != null ) {
                                    userProfile.getUser().markMobileValidated();
                                    userProfile.getUserEx().setMobileno(bindedMobile);
                                }
                            }
                            break;
                        case 8:
                            qqText.setText(contract.getQq());
                            wechatText.setText(contract.getWechat());
                            break;
                        case 9:
                            bankText.setText(contract.getBank());
                            bankCardText.setText(BankCardFormat.formatCardNumber(contract.getBankCardNo()));
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending referrer lookup once the screen is destroyed.
        TaskUtil.cancelTask(contractTask);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "实名信息");
    }

    /**
     * Sets the referrer only for a non-null result with errno 0 and non-null data. Any other
     * outcome leaves referUser null, so a recreated screen with a positive refUid starts the
     * lookup again.
     */
    private class ReferUserCallback extends WeakCallbackTask.SimpleCallback<ApiResult<User>> {

        @Override
        public void onSuccess(ApiResult<User> result) {
            if ( result == null || result.getErrno() != 0 ) {
                return;
            }

            User user = result.getData();
            if ( user != null ) {
                referUser = user;
                referUserText.setText(user.getName());
            }
        }
    }

    class ContactClickListener implements View.OnClickListener {
        final ModelContractActivity activity = ModelContractActivity.this;

        private ContactClickListener() {}

        @Override
        public void onClick(View v) {
            // Editing is gated on a validated mobile: a null profile, a null user or an
            // unvalidated mobile shows the hint dialog and returns. The dialog's listener receives
            // this click listener.
            if ( userProfile == null || userProfile.getUser() == null || !userProfile.getUser().isMobileValidated() ) {
                CommonHintDialogFragment hintDialog =
                        CommonHintDialogFragment.newInstance(getString(R.string.sign_contract_hint_no_mobile),
                                "关闭", "我知道了", false);
                hintDialog.setListener(new ContractHintListener(this));
                hintDialog.show(getSupportFragmentManager());
                return;
            }

            // The QQ and WeChat panels open the same contact editor, and both bank panels open the
            // bank editor. Each carries the current profile, and the request code decides which
            // fields onActivityResult refreshes.
            switch ( v.getId() ) {
                case R.id.panel_model_contract_qq:
                case R.id.panel_model_contract_wechat:
                    Intent contactIntent = new Intent(ModelContractActivity.this, ModelContactInfoActivity.class);
                    contactIntent.putExtra("extra_user_profile", userProfile);
                    startActivityForResult(contactIntent, 8);
                    break;
                case R.id.panel_model_contract_bank:
                case R.id.panel_model_contract_bankcardno:
                    Intent bankIntent = new Intent(ModelContractActivity.this, ModelBankInfoActivity.class);
                    bankIntent.putExtra("extra_user_profile", userProfile);
                    startActivityForResult(bankIntent, 9);
                    break;
            }
        }
    }
}

/*
 * Lets the user sign a contract by entering name, QQ, WeChat, an optional referrer mobile and,
 * when the profile's user has no validated mobile, a mobile number plus an SMS code. The profile
 * comes from the launching intent or, failing that, from a UserProfileTask, and showMobileSection
 * then picks which mobile panels are visible. The SMS button runs an SmsCodeTask and, on success,
 * starts a once-a-second countdown that keeps its state in the button's own text. validateAndFill
 * copies the form into a SignContractParams and reports the first problem as a string resource,
 * while SignContractListener turns the server's errno into a toast, field resets or a finished
 * activity carrying the result. onDestroy cancels all three tasks and drops any countdown still
 * queued on the handler.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.UserEx;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.contract.SignContractTask;
import com.norrirex.shaishai.model.sms.SmsCodeTask;
import com.norrirex.shaishai.model.user.UserProfileTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.util.NameValidator;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;
import com.jaldezo.toolkit.util.WeakCallbackTask;

/**
 * 签约
 */
public class ContractActivity extends CustomSecondLevelActionBarActivity {

    /**
     * Shown in place of mobilePanel and smsCodePanel when the user's mobile is already validated;
     * showMobileSection always sets all three together.
     */
    private ViewGroup mobileValidatedPanel;
    private ViewGroup mobilePanel;
    private ViewGroup smsCodePanel;
    private TextView mobileText;

    /**
     * Package-private, unlike most views here, so other classes in this package can read it.
     */
    EditText nameEdit;
    private EditText mobileEdit;
    private Button smsCodeButton;
    private EditText smsCodeEdit;
    private EditText qqEdit;
    private EditText wechatEdit;
    private EditText referUserMobileEdit;
    private TextView referPlanText;
    private ViewGroup referErrPanel;
    private TextView referErrText;

    /**
     * Null until it arrives from the intent or from ProfileLoadListener; while null,
     * validateAndFill treats the mobile as unvalidated and asks for mobile and SMS code.
     */
    private UserProfile userProfile;

    /**
     * Runs the SMS countdown ticks; onDestroy removes whatever it still has queued.
     */
    private Handler handler;
    /**
     * Only seeds the button text when a code is sent; after that the countdown reads and writes
     * the button text, not this field.
     */
    private int smsInterval;
    private SmsCodeTask smsCodeTask;

    /**
     * Package-private along with its listener; onDestroy cancels whatever task is stored here.
     */
    SignContractTask signContractTask;
    SignContractListener signContractListener;

    private UserProfileTask fetchProfileTask;
    private ProfileLoadListener profileListener;

    /**
     * Set only on the unvalidated-mobile path of validateAndFill, so it stays 0 when the mobile
     * was already validated, and that value goes into the result intent.
     */
    private long userMobile = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sign_contract);

        mobileValidatedPanel = (ViewGroup) findViewById(R.id.panel_contract_mobile_validated);
        mobilePanel = (ViewGroup) findViewById(R.id.panel_contract_mobile);
        smsCodePanel = (ViewGroup) findViewById(R.id.panel_contract_smscode);
        mobileText = (TextView) findViewById(R.id.text_contract_mobile);
        nameEdit = (EditText) findViewById(R.id.edit_contract_name);
        mobileEdit = (EditText) findViewById(R.id.edit_contract_mobile);
        smsCodeButton = (Button) findViewById(R.id.button_contract_smscode);
        smsCodeEdit = (EditText) findViewById(R.id.edit_contract_smscode);
        qqEdit = (EditText) findViewById(R.id.edit_contract_qq);
        wechatEdit = (EditText) findViewById(R.id.edit_contract_wechat);
        referUserMobileEdit = (EditText) findViewById(R.id.edit_contract_refer_user_mobile);
        referPlanText = (TextView) findViewById(R.id.text_contract_refer_user_plan);
        referErrPanel = (ViewGroup) findViewById(R.id.panel_contract_refer_user_errmsg);
        referErrText = (TextView) findViewById(R.id.text_contract_refer_user_errmsg);

        // Created in onCreate on the main thread, so its runnables run where they may touch views.
        handler = new Handler();

        Intent intent = getIntent();
        if (intent != null) {
            userProfile = intent.getParcelableExtra("extra_user_profile");
        }

        // Without a profile the three mobile panels keep their layout visibility until
        // ProfileLoadListener succeeds.
        if (userProfile != null) {
            showMobileSection();
        } else {
            loadUserProfile();
        }

        bindReferPlanClick();
    }

    private void loadUserProfile() {
        // Created once and reused, so repeated loads share one callback object.
        if (profileListener == null) {
            profileListener = new ProfileLoadListener();
        }

        // Cancels any earlier fetch before starting a new one, so only the latest fetch is kept in
        // fetchProfileTask.
        TaskUtil.cancelTask(fetchProfileTask);
        fetchProfileTask = new UserProfileTask(this, profileListener);
        fetchProfileTask.execute();
    }

    private void showMobileSection() {
        if (userProfile.getUser().isMobileValidated()) {
            mobileValidatedPanel.setVisibility(View.VISIBLE);
            mobilePanel.setVisibility(View.GONE);
            smsCodePanel.setVisibility(View.GONE);

            UserEx userEx = userProfile.getUserEx();
            // If there is no UserEx, the validated panel shows with mobileText left as laid out.
            if (userEx != null) {
                mobileText.setText(getString(R.string.sign_contract_my_mobile, userEx.getMobileno()));
            }
        } else {
            mobileValidatedPanel.setVisibility(View.GONE);
            mobilePanel.setVisibility(View.VISIBLE);
            smsCodePanel.setVisibility(View.VISIBLE);

            // The SMS click listener is attached only on this path; in the validated layout the
            // SMS panel is hidden.
            smsCodeButton.setOnClickListener(new SmsCodeClickListener());
        }
    }

    private void bindReferPlanClick() {
        referPlanText.setOnClickListener(new ContractHelpClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.next_step_menu, menu);

        // The next-step item's action provider is relabelled as a submit button and given a
        // ContractSubmitClickListener that holds this activity.
        FinishActionProvider finishActionProvider = (FinishActionProvider)
                MenuItemCompat.getActionProvider(menu.findItem(R.id.actionitem_next_step));
        finishActionProvider.setTitle(R.string.menu_submit);
        finishActionProvider.setEnabled(true);
        finishActionProvider.setListener(new ContractSubmitClickListener(this));

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the handler's callbacks stops a running countdown from touching the button
        // after the activity is gone.
        TaskUtil.cancelTask(smsCodeTask);
        TaskUtil.cancelTask(signContractTask);
        TaskUtil.cancelTask(fetchProfileTask);
        handler.removeCallbacksAndMessages(null);
    }

    //校验输入并填充签约参数，返回错误提示的字符串资源，0为通过
    int validateAndFill(SignContractTask.SignContractParams node) {
        int errRes = 0;

        //姓名
        String name = nameEdit.getText().toString();
        // Whitespace-only input counts as empty.
        if (name == null || name.trim().length() == 0) {
            errRes = R.string.sign_contract_alert_need_name;
        } else {
            name = name.trim();
            node.name = name;
        }

        //qq、微信
        if (errRes == 0) {
            String qq = qqEdit.getText().toString();
            if (qq == null || qq.trim().length() == 0) {
                errRes = R.string.sign_contract_alert_need_qq;
            } else {
                qq = qq.trim();
                node.qq = qq;
            }
        }
        if (errRes == 0) {
            String wechat = wechatEdit.getText().toString();
            if (wechat == null || wechat.trim().length() == 0) {
                errRes = R.string.sign_contract_alert_need_wechat;
            } else {
                wechat = wechat.trim();
                node.wechat = wechat;
            }
        }

        //手机
        if (errRes == 0 && (userProfile == null || !userProfile.getUser().isMobileValidated())) {
            if (errRes == 0) {
                node.action = "contract";
                String mobile = mobileEdit.getText().toString();
                if (!NameValidator.isValidMobile(mobile)) {
                    errRes = R.string.sign_contract_alert_need_mobile;
                } else {
                    // Parsing relies on isValidMobile having accepted the text; the value is kept
                    // both on node and in userMobile for the result intent.
                    userMobile = Long.parseLong(mobile);
                    node.mobile = userMobile;
                }
            }

            if (errRes == 0) {
                String smsCode = smsCodeEdit.getText().toString();
                if (smsCode == null || smsCode.trim().length() == 0) {
                    errRes = R.string.sign_contract_alert_need_smscode;
                } else {
                    smsCode = smsCode.trim();
                    node.smsCode = smsCode;
                }
            }
        }

        //推荐人手机
        if (errRes == 0) {
            String referMobile = referUserMobileEdit.getText().toString();
            // The referrer is optional: empty text gives refMobile 0, while non-empty text must
            // pass isValidMobile or need_refmobile is returned.
            if (!TextUtils.isEmpty(referMobile) && !NameValidator.isValidMobile(referMobile)) {
                errRes = R.string.sign_contract_alert_need_refmobile;
            } else {
                node.refMobile = TextUtils.isEmpty(referMobile) ? 0 : Long.parseLong(referMobile);
            }
        }

        return errRes;
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, R.string.sign_contract_title);
    }

    /**
     * Only errno 0 stores the profile and sets the panels; any other outcome leaves userProfile
     * null and the panels unchanged.
     */
    private class ProfileLoadListener extends WeakCallbackTask.SimpleCallback<ApiResult<UserProfile>> {
        @Override
        public void onSuccess(ApiResult<UserProfile> result) {
            if (result != null && result.getErrno() == 0) {
                userProfile = result.getData();
                showMobileSection();
            }
        }
    }

    private class SmsCodeClickListener implements View.OnClickListener, WeakCallbackTask.ResultCallback<ApiResult<SmsCodeTask.SmsCodeResult>> {
        /**
         * Blocks repeat taps while a code request is outstanding. Only onSuccess or onCancelled
         * clears it, so a request that never calls back leaves the button inert.
         */
        private boolean requesting = false;

        @Override
        public void onClick(View v) {
            if (requesting) {
                return;
            }

            // Empty and invalid numbers get different toasts, and neither starts a request.
            String mobile = mobileEdit.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.showToastRes(ContractActivity.this, R.string.mobile_validation_mobile_empty);
                return;
            }
            if (!NameValidator.isValidMobile(mobile)) {
                ToastUtils.showToastRes(ContractActivity.this, R.string.mobile_validation_mobile_invalid);
                return;
            }

            // The previous SMS task, if any, is cancelled before the new one replaces it in
            // smsCodeTask.
            TaskUtil.cancelTask(smsCodeTask);
            smsCodeTask = new SmsCodeTask(ContractActivity.this, this);

            SmsCodeTask.SmsCodeRequest request = new SmsCodeTask.SmsCodeRequest();
            request.action = "contract";
            request.mobile = mobile;
            smsCodeTask.execute(request);

            requesting = true;
        }

        @Override
        public void onSuccess(ApiResult<SmsCodeTask.SmsCodeResult> result) {
            requesting = false;

            if (result == null) {
                ToastUtils.showToastRes(ContractActivity.this, R.string.get_smscode_failed_net_error);
                return;
            }

            int errno = result.getErrno();
            if (errno == 0) {
                SmsCodeTask.SmsCodeResult smsCodeResult = result.getData();
                // Missing data counts as interval 0, which leaves the button enabled with no
                // countdown; with interval 60 the button is disabled, shows "60" and ticks after
                // 1000 ms.
                smsInterval = (smsCodeResult == null ? 0 : smsCodeResult.interval);
                if (smsInterval > 0) {
                    smsCodeButton.setEnabled(false);
                    smsCodeButton.setText(String.valueOf(smsInterval));

                    handler.postDelayed(new SmsCountdownRunnable(), 1000);
                }
            } else {
                // On a server error the button stays enabled so the user can ask again.
                ToastUtils.showFormattedToast(ContractActivity.this, R.string.get_smscode_failed_withcode, errno);
            }
        }

        @Override
        public void onCancelled(ApiResult<SmsCodeTask.SmsCodeResult> result) {
            requesting = false;
        }
    }

    private class SmsCountdownRunnable implements Runnable {
        @Override
        public void run() {
            // The remaining seconds live in the button text: each tick parses it, lowers it by one
            // and re-posts. Starting from "60", sixty ticks reach "0" and the sixty-first
            // re-enables the button, so about 61 seconds pass. Text that does not parse counts as
            // 0 and ends the countdown.
            String secStr = smsCodeButton.getText().toString();
            int sec = 0;
            try {
                sec = Integer.parseInt(secStr);
            } catch (Exception e) {
                //ignore
            }

            if (sec > 0) {
                sec--;
                smsCodeButton.setText(String.valueOf(sec));
                handler.postDelayed(this, 1000);
            } else {
                smsCodeButton.setEnabled(true);
                smsCodeButton.setText(R.string.smscode_get_text);
            }
        }
    }

    /**
     * Hides the LoadingFragment whether the task completes or is cancelled.
     */
    class SignContractListener implements WeakCallbackTask.ResultCallback<ApiResult<SignContractTask.SignContractResult>> {
        @Override
        public void onSuccess(ApiResult<SignContractTask.SignContractResult> result) {
            LoadingFragment.hideLoading(getSupportFragmentManager());

            // A null result is reported as a network error, and the form is left as it is.
            if (result == null) {
                ToastUtils.showLongToastRes(ContractActivity.this, R.string.sign_contract_failed_net_error);
                return;
            }

            int errno = result.getErrno();
            if (errno == 0) {
                ToastUtils.showLongToastRes(ContractActivity.this, R.string.sign_contract_succeed);

                SignContractTask.SignContractResult signResult = result.getData();

                // The result carries userMobile (0 if the mobile was already validated) along with
                // the code and user from the response.
                Intent intent = new Intent();
                intent.putExtra("extra_user_mobile", userMobile);
                intent.putExtra("extra_sign_contract_result_code", signResult.code);
                intent.putExtra("extra_sign_contract_user", signResult.user);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Clears the inline referrer error on every failure; only errnos 4051 to 4054 show
                // it again.
                referErrPanel.setVisibility(View.GONE);
                referErrText.setText("");

                switch (errno) {
                    case 404:
                    case 4031:
                    case 4033:
                    case 4034:
                        ToastUtils.showLongFormattedToast(ContractActivity.this, R.string.sign_contract_failed_invalid_userinfo, errno);
                        break;
                    case 4000:
                        ToastUtils.showLongToastRes(ContractActivity.this, R.string.sign_contract_failed_invalid_idcardno);
                        break;
                    case 4012:
                        ToastUtils.showLongToastRes(ContractActivity.this, R.string.sign_contract_failed_invalid_smscode);
                        // A rejected SMS code clears only the code field.
                        smsCodeEdit.setText("");
                        break;
                    case 4032:
                        ToastUtils.showLongToastRes(ContractActivity.this, R.string.sign_contract_failed_duplicate_mobile);
                        // A mobile that is already taken clears both the mobile and the SMS code,
                        // since the code belongs to that number.
                        mobileEdit.setText("");  //清空手机和验证码
                        mobileEdit.selectAll();
                        smsCodeEdit.setText("");
                        break;
                    case 4051:
                    case 4052:
                    case 4053:
                    case 4054:
                        referErrPanel.setVisibility(View.VISIBLE);

                        // Each of the four errnos maps to its own message, shown both as a toast
                        // and as inline text under the referrer field.
                        int refErrRes = 0;
                        if (errno == 4051) {
                            refErrRes = R.string.sign_contract_failed_refer_not_found;
                        } else if (errno == 4052) {
                            refErrRes = R.string.sign_contract_failed_refer_not_model;
                        } else if (errno == 4053) {
                            refErrRes = R.string.sign_contract_failed_refer_self;
                        } else if (errno == 4054) {
                            refErrRes = R.string.sign_contract_failed_refer_each_other;
                        }

                        if (refErrRes > 0) {
                            ToastUtils.showToastRes(ContractActivity.this, refErrRes);
                            referErrText.setText(refErrRes);
                        }

                        // Selecting the referrer text lets the user overwrite it directly.
                        referUserMobileEdit.selectAll();
                        break;
                    default:
                        ToastUtils.showLongFormattedToast(ContractActivity.this, R.string.sign_contract_failed_withcode, errno);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<SignContractTask.SignContractResult> result) {
            // Cancellation only hides the loading indicator; the form is untouched.
            LoadingFragment.hideLoading(getSupportFragmentManager());
        }
    }
}

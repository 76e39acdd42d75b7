/*
 * Shows a model's account details from the UserProfile passed in the launching Intent, and lets
 * the user pick a bank, enter a card number and an SMS code, then submit them. onCreate binds the
 * views, fills them from the profile and attaches listeners. The chosen bank is kept as a Bank
 * object in the bank name view's tag, which fillBankRequest reads at submit time. The submit
 * action runs a BankInfoTask, whose callback writes the returned bank and card number into the
 * same profile and hands it back as the activity result. SmsCodeController requests a code and
 * drives a button countdown through the shared Handler.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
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
import com.norrirex.shaishai.entity.Bank;
import com.norrirex.shaishai.entity.ModelEx;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserEx;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.contract.BankInfoTask;
import com.norrirex.shaishai.model.sms.SmsCodeTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.util.BankCardFormat;
import com.norrirex.shaishai.util.ClickThrottle;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class ModelBankInfoActivity extends CustomSecondLevelActionBarActivity {
    private FragmentManager fragmentManager;
    /**
     * Created on the UI thread in onCreate; it carries the countdown ticks and is cleared in
     * onDestroy.
     */
    private Handler handler;

    private UserProfile userProfile;
    private User user;
    private UserEx userEx;
    private ModelEx modelEx;
    /**
     * Parallel arrays that findBankId loads lazily from resources; bankNames[i] pairs with
     * bankIds[i].
     */
    private String[] bankNames;
    private int[] bankIds;

    private BankInfoTask bankInfoTask;
    private BankInfoCallback bankInfoCallback;
    private SmsCodeTask smsCodeTask;
    /**
     * Seconds from the SMS code response; the countdown only starts when this is above zero.
     */
    private int smsInterval;

    private TextView usernameText;
    private TextView mobileText;
    private TextView realNameText;
    private ViewGroup bankPanel;
    private TextView bankNameText;
    private TextView bankSelectHint;
    EditText cardNumberEdit;
    private EditText smsCodeEdit;
    private Button smsCodeButton;
    private FinishActionProvider submitProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_bank_info);

        fragmentManager = getSupportFragmentManager();
        handler = new Handler();
        usernameText = (TextView) findViewById(R.id.text_model_bank_username);
        mobileText = (TextView) findViewById(R.id.text_model_bank_mobile);
        realNameText = (TextView) findViewById(R.id.text_model_bank_realname);
        bankPanel = (ViewGroup) findViewById(R.id.panel_model_bank_name);
        bankNameText = (TextView) findViewById(R.id.text_model_bank_name);
        bankSelectHint = (TextView) findViewById(R.id.text_model_bank_select_hint);
        cardNumberEdit = (EditText) findViewById(R.id.edit_model_bank_card);
        smsCodeEdit = (EditText) findViewById(R.id.edit_model_bank_smscode);
        smsCodeButton = (Button) findViewById(R.id.button_model_bank_smscode);
        // loadProfile must follow the findViewById calls because it writes into those views.
        // bindListeners comes after it, so the card-number TextWatcher does not fire for the
        // initial text.
        loadProfile();
        bindListeners();
    }

    private void loadProfile() {
        // A missing extra leaves userProfile, user, userEx and modelEx null, and every view keeps
        // its layout default.
        userProfile = getIntent().getParcelableExtra("extra_user_profile");
        if(userProfile != null) {
            user = userProfile.getUser();
            userEx = userProfile.getUserEx();
            modelEx = userProfile.getModelEx();
        }

        if(user != null)
            usernameText.setText(user.getName());

        // A zero or negative mobile number counts as absent and is not shown.
        if(userEx != null && userEx.getMobileno() > 0)
            mobileText.setText(userEx.getMobileno() + "");

        if(modelEx != null) {
            realNameText.setText(modelEx.getRealName());

            String bankName = modelEx.getBank();
            int bankId = findBankId(bankName);
            // An empty or unknown bank name gives id 0, so the hint shows and the tag is cleared.
            // fillBankRequest then rejects submits until a bank is picked.
            if(bankId <= 0) {
                bankNameText.setVisibility(View.GONE);
                bankSelectHint.setVisibility(View.VISIBLE);
                bankNameText.setTag(null);
            } else {
                bankNameText.setVisibility(View.VISIBLE);
                bankSelectHint.setVisibility(View.GONE);
                Bank bank = new Bank(bankId, bankName);
                bankNameText.setText(bank.name);
                // The tag, not the displayed text, is what fillBankRequest reads as the selected
                // bank.
                bankNameText.setTag(bank);
            }

            // The stored number is shown formatted, and fillBankRequest strips spaces again before
            // sending.
            cardNumberEdit.setText(BankCardFormat.formatCardNumber(modelEx.getBankCardNo()));
        }
    }

    private void bindListeners() {
        bankPanel.setOnClickListener(new BankSelectClickListener(this));
        cardNumberEdit.addTextChangedListener(new BankCardFormatWatcher(this));
        smsCodeButton.setOnClickListener(new SmsCodeController());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.next_step_menu, menu);
        // The cast assumes the menu item's action provider is a FinishActionProvider.
        submitProvider = (FinishActionProvider)MenuItemCompat.getActionProvider(menu.findItem(R.id.actionitem_next_step));
        submitProvider.setTitle(getString(R.string.menu_submit));
        submitProvider.setEnabled(true);
        submitProvider.setListener(new ModelBankInfoActivity.SubmitClickListener());
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves the current bank selection untouched.
        if(resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // result of the bank selection screen
            case 1:
                if(data != null) {
                    Bank bank = data.getParcelableExtra("extra_selected_bank");
                    if(bank != null) {
                        // Puts the views into the same state as loadProfile's found-bank branch,
                        // so both paths feed fillBankRequest in the same way.
                        bankNameText.setVisibility(View.VISIBLE);
                        bankSelectHint.setVisibility(View.GONE);
                        bankNameText.setText(bank.name);
                        bankNameText.setTag(bank);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so that no CountdownRunnable touches the button after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "\u94f6\u884c\u5361");
    }

    /**
     * Does an exact, case-sensitive linear search of R.array.bank and returns the matching
     * R.array.bankid entry. It returns 0 for an empty name, for no match, or when the two resource
     * arrays are missing or differ in length. The arrays are read only on the first call with a
     * non-empty name, then cached in fields.
     */
    private int findBankId(String bankName) {
        int bankId = 0;
        if(!TextUtils.isEmpty(bankName)) {
            if(ArrayUtils.isEmptyArray(bankNames)) {
                bankNames = getResources().getStringArray(R.array.bank);
                bankIds = getResources().getIntArray(R.array.bankid);
                if(bankNames == null || bankIds == null || bankNames.length != bankIds.length)
                    return bankId;
            }

            int len = bankNames.length;
            for(int i = 0; i < len; i++) {
                String name = bankNames[i];
                if(name != null && name.equals(bankName))
                    return bankIds[i];
            }
        }

        return bankId;
    }

    /**
     * Checks the bank, then the card number, then the SMS code, filling info as it goes. It
     * returns the first failing message, or an empty message when all three pass. Whitespace-only
     * input counts as blank.
     */
    private String fillBankRequest(BankInfoTask.BankInfoParams info) {
        Bank bank = (Bank)bankNameText.getTag();
        if(bank == null || bank.id <= 0)
            return "\u8bf7\u9009\u62e9\u5f00\u6237\u94f6\u884c";
        // Fields are set before the later checks run, so after a failure info is partly filled;
        // the caller then discards it.
        info.bankId = bank.id;

        String cardStr = cardNumberEdit.getText().toString();
        if(cardStr == null || cardStr.trim().length() == 0)
            return "\u8bf7\u8f93\u5165\u94f6\u884c\u5361\u53f7";
        info.cardNo = BankCardFormat.stripSpaces(cardStr.trim());

        String smsCodeStr = smsCodeEdit.getText().toString();
        if(smsCodeStr == null || smsCodeStr.trim().length() == 0)
            return "\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801";
        info.smsCode = smsCodeStr.trim();

        // Uses the same action string as the SMS code request in SmsCodeController.
        info.action = "submit_bankinfo";
        return "";
    }

    /**
     * Created lazily by SubmitClickListener and reused for every later submit.
     */
    private class BankInfoCallback implements WeakCallbackTask.ResultCallback<ApiResult<ModelEx>> {
        @Override
        public void onSuccess(ApiResult<ModelEx> result) {
            // Hidden before the result is examined, so every outcome clears the loading indicator.
            LoadingFragment.hideLoading(fragmentManager);
            if(result == null) {
                ToastUtils.showToastRes(ModelBankInfoActivity.this, R.string.submit_bankinfo_failed_net_error);
            } else {
                int errno = result.getErrno();
                if(errno == 0) {
                    ModelEx updatedModelEx = result.getData();
                    // Copies only the bank and card number, and only when the incoming profile
                    // already has a ModelEx. The profile is returned with RESULT_OK either way.
                    if(updatedModelEx != null && userProfile != null && userProfile.getModelEx() != null) {
                        userProfile.getModelEx().setBank(updatedModelEx.getBank());
                        userProfile.getModelEx().setBankCardNo(updatedModelEx.getBankCardNo());
                    }
                    ToastUtils.showToastRes(ModelBankInfoActivity.this, R.string.submit_bankinfo_success);
                    Intent intent = new Intent();
                    intent.putExtra("extra_user_profile", userProfile);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if(errno == 4012) {
                    ToastUtils.showToastRes(ModelBankInfoActivity.this, R.string.submit_bankinfo_failed_smscode_error);
                    smsCodeEdit.setText("");
                    smsCodeEdit.selectAll();
                } else if(errno == 4031) {
                    ToastUtils.showToastRes(ModelBankInfoActivity.this, R.string.submit_bankinfo_failed_invalid_bankmobile);
                } else {
                    ToastUtils.showFormattedToast(ModelBankInfoActivity.this, R.string.submit_bankinfo_failed_withcode, errno);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<ModelEx> result) {
            // A cancelled task only hides the loading indicator and shows no message.
            LoadingFragment.hideLoading(fragmentManager);
        }
    }

    private class SubmitClickListener implements FinishActionProvider.OnFinishListener {
        @Override
        public void onFinish(View view) {
            BankInfoTask.BankInfoParams info = new BankInfoTask.BankInfoParams();
            String errMsg = fillBankRequest(info);
            if(!TextUtils.isEmpty(errMsg))
                ToastUtils.showToast(ModelBankInfoActivity.this, errMsg);
            else {
                if(bankInfoCallback == null)
                    bankInfoCallback = new BankInfoCallback();
                // Any earlier submit task is passed to TaskUtil.cancelTask before the field is
                // replaced. The loading indicator is shown after execute and hidden in
                // BankInfoCallback.
                TaskUtil.cancelTask(bankInfoTask);
                bankInfoTask = new BankInfoTask(ModelBankInfoActivity.this, bankInfoCallback);
                bankInfoTask.execute(info);
                LoadingFragment.showLoading(fragmentManager);
            }
        }
    }

    /**
     * Acts as both the button's click listener and the SmsCodeTask result callback, so responses
     * come back to this same instance.
     */
    private class SmsCodeController implements View.OnClickListener, WeakCallbackTask.ResultCallback<ApiResult<SmsCodeTask.SmsCodeResult>> {
        @Override
        public void onClick(View view) {
            if(!ClickThrottle.isClickAllowed())
                return;

            // Without a positive mobile number, a tap does nothing and shows no message.
            if(userEx == null || userEx.getMobileno() <= 0)
                return;

            TaskUtil.cancelTask(smsCodeTask);
            smsCodeTask = new SmsCodeTask(ModelBankInfoActivity.this, this);
            SmsCodeTask.SmsCodeRequest request = new SmsCodeTask.SmsCodeRequest();
            request.action = "submit_bankinfo";
            request.mobile = userEx.getMobileno() + "";
            smsCodeTask.execute(request);
        }

        @Override
        public void onSuccess(ApiResult<SmsCodeTask.SmsCodeResult> result) {
            if(result == null) {
                ToastUtils.showToastRes(ModelBankInfoActivity.this, R.string.get_smscode_failed_net_error);
            } else {
                int errno = result.getErrno();
                if(errno == 0) {
                    SmsCodeTask.SmsCodeResult data = result.getData();
                    // Missing data gives an interval of 0, which leaves the button enabled with no
                    // countdown.
                    smsInterval = data == null ? 0 : data.interval;
                    if(smsInterval > 0) {
                        smsCodeButton.setEnabled(false);
                        // The button text itself holds the remaining seconds, and
                        // CountdownRunnable reads it back on each tick. For example, an interval
                        // of 60 shows "60", then "59" a second later, down to "0"; the next tick
                        // re-enables the button, about 61 seconds after the start.
                        smsCodeButton.setText(String.valueOf(smsInterval));
                        handler.postDelayed(new CountdownRunnable(), 1000);
                    }
                } else {
                    ToastUtils.showFormattedToast(ModelBankInfoActivity.this, R.string.get_smscode_failed_withcode, errno);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<SmsCodeTask.SmsCodeResult> result) {}
    }

    // Counts the SMS code button down once a second and re-enables it at zero.
    private class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            String currentStr = smsCodeButton.getText().toString();
            int current = 0;
            try {
                current = Integer.parseInt(currentStr);
            } catch (Exception e) {}

            if(current > 0) {
                smsCodeButton.setText(String.valueOf(current - 1));
                // Reposts this same instance rather than creating a new runnable for each tick.
                handler.postDelayed(this, 1000);
            } else {
                smsCodeButton.setEnabled(true);
                smsCodeButton.setText(R.string.smscode_get_text);
            }
        }
    }
}

/*
 * Binds a mobile number to the signed-in user in two steps. SendCodeListener asks for an SMS code
 * with action "register". After a good reply it turns the code button into a seconds countdown
 * driven by CountdownRunnable on a shared Handler. ConfirmClickListener checks the inputs and
 * sends the number and code through SetMobileTask. ValidateCallback then sets the lowest bit of
 * the stored user's flag. If the server granted a gift bag, it lists the bag in a dialog;
 * otherwise it finishes with the number as the "extra_user_mobile" result. onDestroy clears every
 * pending countdown tick and passes both tasks to TaskUtil.cancel.
 */
package com.norrirex.shaishai.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.WealthSummary;
import com.norrirex.shaishai.model.sms.SmsCodeTask;
import com.norrirex.shaishai.model.user.SetMobileTask;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.norrirex.shaishai.util.AppInfo;
import com.norrirex.shaishai.util.ClickThrottle;
import com.norrirex.shaishai.util.NameValidator;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.Map;

public class MobileValidateActivity extends CustomSecondLevelActionBarActivity {

    private Button smsCodeButton;
    private Button confirmButton;
    private Button cancelButton;
    private EditText mobileInput;
    private EditText smsCodeInput;
    /**
     * Holds only the interval from the last successful code request; later ticks read the
     * remaining seconds from the button text instead.
     */
    private int countdown;
    /**
     * Created in onCreate and used for every countdown tick, so removeCallbacksAndMessages(null)
     * in onDestroy stops the countdown.
     */
    private Handler handler;
    private SmsCodeTask smsTask;
    private SetMobileTask validateTask;
    private ValidateCallback validateCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_mobile_validate);

        handler = new Handler();

        smsCodeButton = (Button) findViewById(R.id.button_register_smscode);
        confirmButton = (Button) findViewById(R.id.button_register_mobile_confirm);
        cancelButton = (Button) findViewById(R.id.button_register_mobile_cancel);
        mobileInput = (EditText) findViewById(R.id.edit_register_mobile);
        smsCodeInput = (EditText) findViewById(R.id.edit_register_smscode);

        smsCodeButton.setOnClickListener(new SendCodeListener());
        confirmButton.setOnClickListener(new ConfirmClickListener());
        cancelButton.setOnClickListener(new CancelClickListener());

        validateCallback = new ValidateCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        cancelTasks();
    }

    private void cancelTasks() {
        TaskUtil.cancel(smsTask);
        TaskUtil.cancel(validateTask);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, getString(R.string.mobile_validation_actionbar_title));
    }

    private class SendCodeListener implements View.OnClickListener, WeakCallbackTask.ResultCallback<ApiResult<SmsCodeTask.SmsCodeResult>> {
        /**
         * True from the moment a code request starts until its success or cancel callback, so
         * repeated taps in that time send nothing.
         */
        private boolean sending = false;

        @Override
        public void onClick(View v) {
            // Taps that fail input checks never set sending, so the user can correct the number
            // and tap again.
            if (sending) return;

            final String mobile = mobileInput.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.showToastRes(MobileValidateActivity.this, R.string.mobile_validation_mobile_empty);
            } else if (!NameValidator.isValidMobile(mobile)) {
                ToastUtils.showToastRes(MobileValidateActivity.this, R.string.mobile_validation_mobile_invalid);
            } else {
                // A previous code task is handed to TaskUtil.cancel before a new one replaces the
                // field, so onDestroy only ever sees the latest task.
                TaskUtil.cancel(smsTask);
                smsTask = new SmsCodeTask(MobileValidateActivity.this, this);
                SmsCodeTask.SmsCodeRequest req = new SmsCodeTask.SmsCodeRequest();
                req.action = "register";
                req.mobile = mobile;
                smsTask.execute(req);
                sending = true;
            }
        }

        @Override
        public void onSuccess(ApiResult<SmsCodeTask.SmsCodeResult> result) {
            // Cleared before any other check, so every outcome, including a null or failed result,
            // makes the button usable again.
            sending = false;

            if (result == null) {
                ToastUtils.showToastRes(MobileValidateActivity.this, R.string.get_smscode_failed_net_error);
            } else {
                final int errno = result.getErrno();
                if (errno == 0) {
                    SmsCodeTask.SmsCodeResult data = result.getData();
                    // If data is missing or the interval is zero or negative, no countdown starts
                    // and the button stays enabled.
                    countdown = data == null ? 0 : data.interval;
                    if (countdown > 0) {
                        smsCodeButton.setEnabled(false);
                        smsCodeButton.setText(String.valueOf(countdown));
                        // The button text is the countdown's state, e.g. an interval of 60 shows
                        // "60", and after one second CountdownRunnable lowers it to "59".
                        handler.postDelayed(new CountdownRunnable(), 1000L);
                    }
                } else {
                    ToastUtils.showFormattedToast(MobileValidateActivity.this, R.string.get_smscode_failed_withcode, errno);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<SmsCodeTask.SmsCodeResult> result) {
            sending = false;
        }
    }

    private class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            // Text that is not a number counts as 0, which ends the countdown at once.
            final String text = smsCodeButton.getText().toString();
            int currentWaitSecs;
            try {
                currentWaitSecs = Integer.parseInt(text);
            } catch (Exception e) {
                currentWaitSecs = 0;
            }

            // Each tick lowers the shown number by one and posts itself again. For example, "1"
            // becomes "0", and the next tick, one second later, re-enables the button and restores
            // its label. A 60-second interval therefore keeps the button disabled for about 61
            // seconds.
            if (currentWaitSecs > 0) {
                smsCodeButton.setText(String.valueOf(currentWaitSecs - 1));
                handler.postDelayed(this, 1000L);
            } else {
                smsCodeButton.setEnabled(true);
                smsCodeButton.setText(R.string.smscode_get_text);
            }
        }
    }

    private class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // prevent double click
            if (!ClickThrottle.isClickAllowed()) {
                // Throttled taps are dropped before any input is read.
                return;
            }
            // Checks run in order: empty number, malformed number, then empty code. Only the first
            // failure is shown as a toast.
            final String mobile = mobileInput.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtils.showToastRes(MobileValidateActivity.this, R.string.mobile_validation_mobile_empty);
            } else if (!NameValidator.isValidMobile(mobile)) {
                ToastUtils.showToastRes(MobileValidateActivity.this, R.string.mobile_validation_mobile_invalid);
            } else {
                final String smsCode = smsCodeInput.getText().toString();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtils.showToastRes(MobileValidateActivity.this, R.string.mobile_validation_smscode_empty);
                } else {
                    SetMobileTask.SetMobileRequest req = new SetMobileTask.SetMobileRequest();
                    req.action = "register";
                    req.mobile = mobile;
                    req.sval = smsCode;
                    // As with the code request, any earlier confirm task is passed to
                    // TaskUtil.cancel before a new request is sent.
                    TaskUtil.cancel(validateTask);
                    validateTask = new SetMobileTask(MobileValidateActivity.this, validateCallback);
                    validateTask.execute(req);
                    // The keyboard is hidden after the request starts; the inputs stay as typed
                    // until the reply arrives.
                    AppInfo.hideKeyboard(MobileValidateActivity.this, smsCodeInput.getWindowToken());
                }
            }
        }
    }

    private class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    class ValidateCallback implements WeakCallbackTask.ResultCallback<ApiResult<SetMobileTask.SetMobileResult>> {

        @Override
        public void onSuccess(ApiResult<SetMobileTask.SetMobileResult> result) {
            if (result == null) {
                ToastUtils.showToastRes(MobileValidateActivity.this, R.string.mobile_validation_failed_net_error);
            } else {
                final int errno = result.getErrno();
                if (errno == 0) {
                    SetMobileTask.SetMobileResult data = result.getData();
                    // Without data the number becomes 0 and there is no gift bag, so the activity
                    // finishes with 0 as the mobile result.
                    final long mobileNo = data == null ? 0L : data.mobileno;
                    final WealthSummary giftbag = data == null ? null : data.giftbag;
                    final MatrixItem[] items = data == null ? null : data.items;

                    User user = UserPrefs.getUser();
                    if (user != null) {
                        // Sets only bit 0 of the stored flag and keeps the others, e.g. 6 becomes
                        // 7, and 7 stays 7. The change is skipped if no user is stored.
                        final int mask = 1;
                        user.setUserflag(user.getUserflag() | mask);
                        UserPrefs.setUser(user);
                    }

                    // With a gift bag, the result is not set here; the dialog's listener receives
                    // this callback and the number instead.
                    if (giftbag != null) {
                        final String title = "获得礼包";
                        final String content = buildGiftText(giftbag, items);
                        final String loseBtnText = "我知道了";
                        final CommonHintDialogFragment fragment = CommonHintDialogFragment.newInstance(title, content, loseBtnText, "", false, true, false);
                        fragment.setListener(new MobileValidateHintListener(this, mobileNo));
                        fragment.show(getSupportFragmentManager());
                    } else {
                        finishWithMobile(mobileNo);
                    }
                } else if (errno == 4012) {
                    // Error 4012 and error 403 each have their own message and clear the code
                    // field so a fresh code can be typed. The number field is kept.
                    ToastUtils.showToastRes(MobileValidateActivity.this, R.string.mobile_validation_failed_smscode_incorrect);
                    smsCodeInput.setText("");
                } else if (errno == 403) {
                    ToastUtils.showToastRes(MobileValidateActivity.this, R.string.mobile_validation_failed_mobileno_duplicate);
                    smsCodeInput.setText("");
                } else {
                    // Any other non-zero errno is shown inside a formatted message.
                    final int errcode = errno;
                    ToastUtils.showFormattedToast(MobileValidateActivity.this, R.string.mobile_validation_failed_withcode, errcode);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<SetMobileTask.SetMobileResult> result) {

        }

        /**
         * Returns the number as a long extra with RESULT_OK and closes the activity.
         */
        void finishWithMobile(long mobileNo) {
            final Intent sData = new Intent();
            sData.putExtra("extra_user_mobile", mobileNo);
            setResult(Activity.RESULT_OK, sData);
            finish();
        }

        /**
         * Builds one line per reward, each ending in a newline. Star coins come first, then
         * credit, then the items in the map's iteration order. For example, 100 star coins and 0
         * credit gives just "星币 × 100枚\n". If nothing is positive, the result is an empty string.
         */
        private String buildGiftText(WealthSummary giftbag, MatrixItem[] items) {
            if (giftbag == null) {
                return "";
            }

            StringBuilder builder = new StringBuilder();
            // Zero or negative amounts produce no line.
            if (giftbag.getStarcoin() > 0) {
                builder.append("星币 × " + giftbag.getStarcoin() + "枚" + "\n");
            }

            if (giftbag.getCredit() > 0) {
                builder.append("积分 × " + giftbag.getCredit() + "分" + "\n");
            }

            final Map<Integer, Integer> itemMap = giftbag.getItems();
            if (itemMap != null && !itemMap.isEmpty()) {
                for (Map.Entry<Integer, Integer> entry : itemMap.entrySet()) {
                    // A null key or count is read as 0, so that entry is skipped.
                    final int itemId = entry.getKey() == null ? 0 : entry.getKey();
                    final int itemNum = entry.getValue() == null ? 0 : entry.getValue();
                    if (itemId > 0 && itemNum > 0) {
                        // Entries whose id is not found in the items array are left out, since
                        // name and unit come from the MatrixItem.
                        MatrixItem item = MatrixItem.findById(itemId, items);
                        if (item != null) {
                            builder.append(item.getName() + " × " + itemNum + item.getUnit() + "\n");
                        }
                    }
                }
            }
            // The text keeps its trailing newline.
            return builder.toString();
        }
    }
}

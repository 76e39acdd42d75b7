/*
 * Collects a withdrawal amount, checks it against an account overview loaded from the server, and
 * sends the withdrawal request. When the activity is created, a WithdrawOverviewTask loads the
 * ModelAccount. Its callback fills in the balance, total, day-window and threshold notices, shows
 * a warning in place of the amount field when withdrawal is not allowed, and tells the hosting
 * NextStepListener whether to enable its button. The host calls canSubmit and then submitWithdraw,
 * which runs a WithdrawBankTask behind a loading overlay, guarded by pending, and passes a
 * successful payload to the given listener. Both tasks are cancelled in onDestroy.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.ModelAccount;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.gift.WithdrawBankTask;
import com.norrirex.shaishai.model.gift.WithdrawOverviewTask;
import com.norrirex.shaishai.util.AppInfo;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.TextFormatter;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;
import com.jaldezo.toolkit.util.ResultListener;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class WithdrawCashFragment extends Fragment {
    private Activity activity;
    private FragmentManager fragmentManager;
    /**
     * Set only when the activity implements NextStepListener; every use checks it for null.
     */
    NextStepListener host;

    private UserProfile userProfile;
    /**
     * Null until the overview request returns errno 0. Until then parseAmount uses 0 for both max
     * and threshold, so every positive amount is rejected as too large.
     */
    private ModelAccount account;

    private ViewGroup warningPanel;
    private TextView warningText;
    private TextView usernameText;
    private TextView balanceText;
    private TextView totalText;
    private ViewGroup countPanel;
    private EditText countEdit;

    private TextView noticeTimeLimitText;
    private TextView noticeThresholdText;

    /**
     * True from the start of a withdrawal request until its callback succeeds or is cancelled; it
     * blocks a second request from starting.
     */
    private boolean pending = false;

    private WithdrawOverviewTask accountTask;
    private AccountLoadCallback accountCallback;

    private WithdrawBankTask withdrawTask;
    private WithdrawResponseCallback withdrawCallback;
    /**
     * Listener from the latest submitWithdraw call; it is told only about results with errno 0.
     */
    private ResultListener<WithdrawBankTask.WithdrawBankResult> withdrawListener;

    public static WithdrawCashFragment newInstance(UserProfile userProfile) {
        WithdrawCashFragment fragment = new WithdrawCashFragment();

        Bundle args = new Bundle();
        args.putParcelable("extra_user_profile", userProfile);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        fragmentManager = getFragmentManager();

        if (activity instanceof NextStepListener) {
            host = (NextStepListener) activity;
        }

        Bundle args = getArguments();
        if (args != null) {
            userProfile = args.getParcelable("extra_user_profile");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.withdraw_cash, container, false);

        warningPanel = (ViewGroup) fragView.findViewById(R.id.panel_withdraw_cash_warning);
        warningText = (TextView) fragView.findViewById(R.id.text_withdraw_cash_warning);
        usernameText = (TextView) fragView.findViewById(R.id.text_withdraw_cash_username);
        balanceText = (TextView) fragView.findViewById(R.id.text_withdraw_cash_goldbean_balance);
        totalText = (TextView) fragView.findViewById(R.id.text_withdraw_cash_total);
        countPanel = (ViewGroup) fragView.findViewById(R.id.panel_withdraw_cash_count);
        countEdit = (EditText) fragView.findViewById(R.id.edit_withdraw_cash_count);
        noticeTimeLimitText = (TextView) fragView.findViewById(R.id.text_withdraw_cash_notice_time_limit);
        noticeThresholdText = (TextView) fragView.findViewById(R.id.text_withdraw_cash_notice_threshold);

        setupViews();

        return fragView;
    }

    private void setupViews() {
        if (userProfile != null && userProfile.getUser() != null) {
            usernameText.setText(userProfile.getUser().getName());
        }

        countEdit.addTextChangedListener(new WithdrawCashTextWatcher(this));
        countEdit.selectAll();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // load account profile
        TaskUtil.cancelTask(accountTask);
        if (accountCallback == null) {
            accountCallback = new AccountLoadCallback();
        }

        // The earlier overview task was cancelled just above, so only one overview request runs at
        // a time, and its callback object is reused across reloads.
        accountTask = new WithdrawOverviewTask(activity, accountCallback);
        accountTask.execute(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both tasks are cancelled so neither keeps running for a fragment that is gone.
        TaskUtil.cancelTask(accountTask);
        TaskUtil.cancelTask(withdrawTask);
    }

    /**
     * True only when every parseAmount check passes. On failure the user sees a toast, so calling
     * this has a visible effect.
     */
    public boolean canSubmit() {
        return parseAmount() > 0;
    }

    public boolean submitWithdraw(ResultListener<WithdrawBankTask.WithdrawBankResult> withdrawListener) {
        // A request already in flight makes this return false without parsing and without a toast.
        if (pending) {
            return false;
        }

        // The amount is validated again, since the text may have changed after canSubmit.
        int count = parseAmount();

        if (count > 0) {
            this.withdrawListener = withdrawListener;

            // Cancels any earlier withdrawal task before a new one replaces the reference.
            TaskUtil.cancelTask(withdrawTask);

            if (withdrawCallback == null) {
                withdrawCallback = new WithdrawResponseCallback();
            }

            WithdrawBankTask.WithdrawBankParams params = new WithdrawBankTask.WithdrawBankParams();
            params.count = count;

            withdrawTask = new WithdrawBankTask(activity, withdrawCallback);
            withdrawTask.execute(params);
            // The overlay and pending are cleared together in both WithdrawResponseCallback
            // methods.
            LoadingFragment.showLoading(fragmentManager);
            pending = true;

            return true;
        }

        return false;
    }

    public void hideKeyboard() {
        AppInfo.hideKeyboard(activity, countEdit.getWindowToken());
    }

    /**
     * Returns the entered amount when it is positive, at least the threshold and at most max;
     * otherwise it returns 0 after one toast for the first rule that fails. Example with threshold
     * 100 and max 350: "50" gives 0 with the threshold toast, "200" gives 200, "400" gives 0 with
     * the too-large toast, and an empty or non-numeric field gives 0 with its own toast.
     */
    private int parseAmount() {
        String countStr = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(countStr)) {
            ToastUtils.showToastRes(activity, R.string.withdraw_cash_error_need_amount);
        } else {
            int count = 0;

            try {
                count = Integer.parseInt(countStr);
            } catch (NumberFormatException e) {
                ToastUtils.showToastRes(activity, R.string.withdraw_cash_error_invalid_amount);
                return count;
            }

            // With no account loaded both limits stay 0, so a positive amount passes the threshold
            // check but fails the max check.
            int max = 0;
            int threshold = 0;
            if (account != null) {
                max = account.getValueInt();
                threshold = account.getThreshold();
            }

            if (count <= 0) {
                ToastUtils.showToastRes(activity, R.string.withdraw_cash_error_invalid_amount_1);
                count = 0;
            } else if (count < threshold) {
                ToastUtils.showFormattedToast(activity, R.string.withdraw_cash_error_invalid_amount_2, threshold);
                count = 0;
            } else if (count > max) {
                ToastUtils.showToastRes(activity, R.string.withdraw_cash_error_invalid_amount_3);
                count = 0;
            }

            return count;
        }

        return 0;
    }

    /** Inner package use only */
    final boolean isWithdrawable() {
        // Decides whether the host enables its button. The account must be loaded, its integer
        // value must reach the threshold, and the field must not be empty. The text is not parsed
        // here, so an invalid entry still enables the button and parseAmount rejects it on
        // confirm.
        if (account == null) {
            return false;
        } else {
            if (account.getValueInt() < account.getThreshold()) {
                return false;
            }
        }

        // The text is not trimmed here, so a field holding only spaces counts as non-empty.
        String countStr = countEdit.getText().toString();
        if (TextUtils.isEmpty(countStr)) {
            return false;
        }

        return true;
    }

    private void refreshAccountInfo() {
        if (account != null) {
            // The balance is shown as an integer, and the total goes through
            // TextFormatter.formatDecimal.
            balanceText.setText(account.getBalanceInt() + "");
            totalText.setText(TextFormatter.formatDecimal(account.getValue()));

            int startDay = account.getStartDay();
            int endDay = account.getEndDay();

            // A startDay above 0 means a day window applies. An endDay below startDay selects the
            // text that takes only startDay; otherwise both days are shown. For example, start 5
            // and end 0 give time_limit_1 with 5, start 5 and end 10 give time_limit_2 with 5 and
            // 10, and start 0 gives the text with no days.
            if (startDay > 0) {
                if (endDay < startDay) {
                    noticeTimeLimitText.setText(getString(
                            R.string.withdraw_cash_notice_time_limit_1, startDay));
                } else {
                    noticeTimeLimitText.setText(getString(
                            R.string.withdraw_cash_notice_time_limit_2, startDay, endDay));
                }
            } else {
                noticeTimeLimitText.setText(R.string.withdraw_cash_notice_time_limit);
            }

            if (host != null) {
                // refresh next menu item enabled
                host.setNextEnabled(isWithdrawable());
            }

            // notice threshold part
            noticeThresholdText.setVisibility(View.VISIBLE);
            noticeThresholdText.setText(getString(R.string.withdraw_cash_notice_threshold, account.getThreshold()));

            // warning part
            if (account.getValue() < account.getThreshold()
                    || !account.isDrawable() || account.isHasDrawn()) {
                warningPanel.setVisibility(View.VISIBLE);
                countPanel.setVisibility(View.GONE);

                if (account.getValue() < account.getThreshold()) {
                    warningText.setText(getString(R.string.withdraw_cash_warning_threshold,
                            account.getThreshold()));
                } else if (!account.isDrawable()) {
                    if (startDay > 0) {
                        if (endDay < startDay) {
                            warningText.setText(getString(
                                    R.string.withdraw_cash_warning_time_limit_1, startDay));
                        } else {
                            warningText.setText(getString(
                                    R.string.withdraw_cash_warning_time_limit_2, startDay, endDay));
                        }
                    } else {
                        warningText.setText(R.string.withdraw_cash_warning_time_limit);
                    }
                } else if (account.isHasDrawn()) {
                    warningText.setText(getString(R.string.withdraw_cash_warning_frequency_limit));
                }
            } else {
                warningPanel.setVisibility(View.GONE);
                countPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    private class AccountLoadCallback implements WeakCallbackTask.ResultCallback<ApiResult<ModelAccount>> {
        @Override
        public void onSuccess(ApiResult<ModelAccount> result) {
            // A null result or a non-zero errno leaves account and the views as they were, so the
            // host's button stays disabled.
            if (result != null && result.getErrno() == 0) {
                account = result.getData();

                refreshAccountInfo();
            }
        }

        @Override
        public void onCancelled(ApiResult<ModelAccount> result) {
            // nothing
        }
    }

    private class WithdrawResponseCallback
            implements WeakCallbackTask.ResultCallback<ApiResult<WithdrawBankTask.WithdrawBankResult>> {
        @Override
        public void onSuccess(ApiResult<WithdrawBankTask.WithdrawBankResult> result) {
            // The overlay and pending are cleared before anything else, so every outcome leaves
            // room for a new attempt.
            LoadingFragment.hideLoading(fragmentManager);
            pending = false;

            if (result == null) {
                ToastUtils.showToastRes(activity, R.string.withdraw_cash_failed_net_error);
            } else {
                int errno = result.getErrno();
                // Only errno 0 reaches the activity's listener. Any other code ends here with a
                // toast: 4031 has its own message, and all others show the code.
                if (errno == 0) {

                    if (withdrawListener != null) {
                        withdrawListener.onResult(result.getData(), true);
                    }
                } else {
                    switch (errno) {
                        case 4031: {
                            ToastUtils.showToastRes(activity, R.string.withdraw_cash_failed_not_enough_bean);
                            break;
                        }
                        default: {
                            ToastUtils.showFormattedToast(activity, R.string.withdraw_cash_failed_withcode, errno);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<WithdrawBankTask.WithdrawBankResult> result) {
            LoadingFragment.hideLoading(fragmentManager);
            pending = false;
        }
    }
}

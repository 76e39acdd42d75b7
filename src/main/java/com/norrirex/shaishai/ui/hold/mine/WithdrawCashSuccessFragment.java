/*
 * Shows the result of a completed withdrawal: the amount, user name, remaining balance, bank name
 * and formatted card number. Its data comes only from the arguments set in newInstance and read
 * back in onCreate, so it needs no saved state of its own after recreation. Each part of the view
 * is filled only when its source object is present.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ModelAccount;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.util.BankCardFormat;

public class WithdrawCashSuccessFragment extends Fragment {
    private static String ARG_WITHDRAW_COUNT = "extra_withdraw_count";
    private static String ARG_USER_PROFILE = "extra_user_profile";
    /**
     * These keys are written and read only within this class, so they just need to match each
     * other.
     */
    private static String ARG_MODEL_ACCOUNT = "extra_model_accout";

    private TextView countText;
    private TextView usernameText;
    private TextView balanceText;
    private TextView bankNameText;
    private TextView bankCardText;

    private int withdrawCount;
    private UserProfile userProfile;
    private ModelAccount account;

    public static WithdrawCashSuccessFragment newInstance(int count,
                                                          UserProfile userProfile, ModelAccount account) {
        WithdrawCashSuccessFragment fragment = new WithdrawCashSuccessFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_WITHDRAW_COUNT, count);
        args.putParcelable(ARG_USER_PROFILE, userProfile);
        args.putParcelable(ARG_MODEL_ACCOUNT, account);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Falls back to 0 when the count is missing.
            withdrawCount = args.getInt(ARG_WITHDRAW_COUNT, 0);
            userProfile = args.getParcelable(ARG_USER_PROFILE);
            account = args.getParcelable(ARG_MODEL_ACCOUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.withdraw_cash_success, container, false);

        countText = (TextView) fragView.findViewById(R.id.text_withdraw_success_count);
        usernameText = (TextView) fragView.findViewById(R.id.text_withdraw_success_username);
        balanceText = (TextView) fragView.findViewById(R.id.text_withdraw_success_bean_balance);
        bankNameText = (TextView) fragView.findViewById(R.id.text_withdraw_success_bankname);
        bankCardText = (TextView) fragView.findViewById(R.id.text_withdraw_success_bankcard);

        // The count is an integer, so ".00" is appended to show two decimals; for example, 200 is
        // shown as "200.00".
        countText.setText(withdrawCount + ".00");
        if (userProfile != null && userProfile.getUser() != null) {
            usernameText.setText(userProfile.getUser().getName());
        }
        if (account != null) {
            balanceText.setText(account.getBalanceInt() + "");
        }
        // Both bank fields need the profile and its ModelEx. The card number is passed through
        // BankCardFormat.formatCardNumber before it is shown.
        if (userProfile != null && userProfile.getModelEx() != null) {
            bankNameText.setText(userProfile.getModelEx().getBank());

            String cardNum = BankCardFormat.formatCardNumber(
                    userProfile.getModelEx().getBankCardNo());
            bankCardText.setText(cardNum);
        }

        return fragView;
    }

}

/*
 * Success panel of the starcoin exchange, showing the exchanged count, the user name, the
 * remaining bean balance and the new starcoin and credit totals. All values arrive through the
 * arguments bundle built by newInstance, so a fragment the system recreates shows the same screen.
 * Each view is filled only when its source object is non-null, and a missing count shows as 0.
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
import com.norrirex.shaishai.entity.Wealth;

public class WithdrawStarcoinSuccessFragment extends Fragment {
	
	/**
	 * These keys only need to match between newInstance and onCreate; they are separate from the
	 * keys in the activity's result intent.
	 */
	private static String KEY_WITHDRAW_COUNT = "extra_withdraw_count";
	private static String KEY_USER_PROFILE = "extra_user_profile";
	private static String KEY_MODEL_ACCOUNT = "extra_model_accout";
	private static String KEY_WEALTH = "extra_wealth";
	
	private TextView countView;
	private TextView usernameView;
	private TextView balanceView;
	private TextView starcoinView;
	private TextView creditView;
	
	private int withdrawCount;
	private UserProfile userProfile;
	private ModelAccount account;
	private Wealth wealth;
	
	public static WithdrawStarcoinSuccessFragment newInstance(int withdrawCount, UserProfile userProfile, ModelAccount account, Wealth wealth) {
		WithdrawStarcoinSuccessFragment fragment = new WithdrawStarcoinSuccessFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_WITHDRAW_COUNT, withdrawCount);
		args.putParcelable(KEY_USER_PROFILE, userProfile);
		args.putParcelable(KEY_MODEL_ACCOUNT, account);
		args.putParcelable(KEY_WEALTH, wealth);
		fragment.setArguments(args);
		return fragment;
	} 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle param = getArguments();
		if (param != null) {
			withdrawCount = param.getInt(KEY_WITHDRAW_COUNT, 0);
			userProfile = param.getParcelable(KEY_USER_PROFILE);
			account = param.getParcelable(KEY_MODEL_ACCOUNT);
			wealth = param.getParcelable(KEY_WEALTH);
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.withdraw_starcoin_success, container, false);
		countView = (TextView) contentView.findViewById(R.id.text_withdraw_success_count);
		usernameView = (TextView) contentView.findViewById(R.id.text_withdraw_success_username);
		balanceView = (TextView) contentView.findViewById(R.id.text_withdraw_success_bean_balance);
		starcoinView = (TextView) contentView.findViewById(R.id.text_withdraw_success_wealth_starcoin);
		creditView = (TextView) contentView.findViewById(R.id.text_withdraw_success_wealth_credit);
		// The count is always shown, even when 0, while the other fields keep the layout's text
		// when their data is missing.
		countView.setText(withdrawCount + "");
		if (userProfile != null && userProfile.getUser() != null) {
			usernameView.setText(userProfile.getUser().getName());
		}
		if (account != null) {
			// In the normal flow this account is the one returned with the withdraw reply, not the
			// one loaded before the submit.
			balanceView.setText(account.getBalanceInt() + "");
		}
		if (wealth != null) {
			starcoinView.setText(wealth.getStarcoin() + "");
			creditView.setText(wealth.getCredit() + "");
		}
		return contentView;
	}
}

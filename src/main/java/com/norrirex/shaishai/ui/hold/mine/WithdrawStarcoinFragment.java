/*
 * Input panel of the starcoin exchange. Once the activity is created it loads the model account,
 * shows its balance and exchangeable total, and lets the host enable its confirm button through
 * NextStepListener. The host calls submitWithdraw with its own listener; the typed count is
 * checked against the account value and sent in a WithdrawStarcoinTask, with a loading overlay
 * that WithdrawSubmitCallback clears. A successful reply goes on to the host's listener, while
 * failures become toasts here, and both tasks are cancelled when the fragment is destroyed.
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
import com.norrirex.shaishai.model.gift.WithdrawOverviewTask;
import com.norrirex.shaishai.model.gift.WithdrawStarcoinTask;
import com.norrirex.shaishai.util.AppInfo;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;
import com.jaldezo.toolkit.util.ResultListener;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class WithdrawStarcoinFragment extends Fragment {
	
	/**
	 * Host activity when it implements NextStepListener, else null; used to enable the confirm
	 * button.
	 */
	NextStepListener parentListener;
	
	private Activity activity;
	private FragmentManager fragmentManager;
	
	private TextView usernameView;
	private TextView balanceView;
	private TextView totalView;
	private EditText countInput;
	
	/**
	 * True while a withdraw request is in flight, which blocks a second submit until the callback
	 * clears it.
	 */
	private boolean withdrawing = false;
	private WithdrawStarcoinTask withdrawTask;
	/**
	 * Host listener from the latest submit, called only on a successful reply.
	 */
	private ResultListener<WithdrawStarcoinTask.WithdrawStarcoinResult> withdrawListener;
	private WithdrawSubmitCallback withdrawCallback;
	
	private static final String KEY_USER_PROFILE = "extra_user_profile";
	
	private WithdrawOverviewTask accountTask;
	private AccountLoadCallback accountCallback;
	/**
	 * Account from the overview request; its value caps the count, and it stays null until the
	 * load succeeds.
	 */
	private ModelAccount account;
	
	private UserProfile userProfile;
	
	public static WithdrawStarcoinFragment newInstance(UserProfile userProfile) {
		WithdrawStarcoinFragment fragment = new WithdrawStarcoinFragment();
		Bundle args = new Bundle();
		args.putParcelable(KEY_USER_PROFILE, userProfile);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		fragmentManager = getFragmentManager();
		if (activity instanceof NextStepListener) {
			parentListener = (NextStepListener) activity;
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			userProfile = bundle.getParcelable(KEY_USER_PROFILE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.withdraw_starcoin, container, false);
		usernameView = (TextView) contentView.findViewById(R.id.text_withdraw_starcoin_username);
		balanceView = (TextView) contentView.findViewById(R.id.text_withdraw_starcoin_goldbean_balance);
		totalView = (TextView) contentView.findViewById(R.id.text_withdraw_starcoin_total);
		countInput = (EditText) contentView.findViewById(R.id.edit_withdraw_starcoin_count);
		if (userProfile != null && userProfile.getUser() != null) {
			usernameView.setText(userProfile.getUser().getName());
		}
		bindInput();
		return contentView;
	}
	
	private void bindInput() {
		countInput.addTextChangedListener(new WithdrawStarcoinTextWatcher(this));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cancel any earlier load so that only one account request reports back.
		TaskUtil.cancel(accountTask);
		if (accountCallback == null) {
			accountCallback = new AccountLoadCallback();
		}
		accountTask = new WithdrawOverviewTask(activity, accountCallback);
		accountTask.execute(1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		TaskUtil.cancel(accountTask);
		TaskUtil.cancel(withdrawTask);
	}
	
	/**
	 * Returns true only when a request was started; it returns false with no message while one is
	 * running, and false after the toast from getWithdrawCount when the count is rejected.
	 */
	public boolean submitWithdraw(ResultListener<WithdrawStarcoinTask.WithdrawStarcoinResult> listener) {
		boolean submitted = false;
		if (!withdrawing) {
			int count = getWithdrawCount();
			if (count > 0) {
				this.withdrawListener = listener;
				TaskUtil.cancel(withdrawTask);
				if (withdrawCallback == null) {
					withdrawCallback = new WithdrawSubmitCallback();
				}
				WithdrawStarcoinTask.WithdrawStarcoinParams param = new WithdrawStarcoinTask.WithdrawStarcoinParams();
				param.count = count;
				withdrawTask = new WithdrawStarcoinTask(activity, withdrawCallback);
				withdrawTask.execute(param);
				// The callback resets this flag and hides the overlay, whether the request
				// succeeds or is cancelled.
				LoadingFragment.showLoading(fragmentManager);
				withdrawing = true;
				submitted = true;
			}
		}
		return submitted;
	}
	
	public void hideKeyboard() {
		AppInfo.hideKeyboard(activity, countInput.getWindowToken());
	}
	
	/**
	 * Returns the typed count when it lies between 1 and the account value, else 0 after a toast.
	 * With a value of 50, "30" gives 30, while "80", "0", "-5" or "abc" give 0; before the account
	 * loads the limit is 0, so every input is rejected.
	 */
	private int getWithdrawCount() {
		int count = 0;
		String countStr = countInput.getText().toString();
		if (TextUtils.isEmpty(countStr)) {
			ToastUtils.showToast(activity, "请输入要兑换的星币数量");
		} else {
			int result = 0;
			try {
				result = Integer.parseInt(countStr);
			} catch (NumberFormatException e) {
			}
			int max = account != null ? account.getValueInt() : 0;
			if (result <= 0 || result > max) {
				ToastUtils.showToast(activity, "请输入合法的星币数量");
			} else {
				count = result;
			}
		}
		return count;
	}
	
	/**
	 * Enabled state for the host button, which needs a positive account value and some text but
	 * not a valid count; the full check runs on submit.
	 */
	final boolean canWithdraw() {
		return account != null && account.getValueInt() > 0
				&& !TextUtils.isEmpty(countInput.getText().toString());
	}
	
	private class AccountLoadCallback implements WeakCallbackTask.ResultCallback<ApiResult<ModelAccount>> {
		
		@Override
		public void onSuccess(ApiResult<ModelAccount> result) {
			// Only errno 0 counts as success; any other reply leaves the views and the button
			// unchanged.
			if (result != null && result.getErrno() == 0) {
				account = result.getData();
				if (account != null) {
					balanceView.setText(account.getBalanceInt() + "");
					totalView.setText(account.getValueInt() + "");
					if (parentListener != null) {
						parentListener.setNextEnabled(canWithdraw());
					}
				}
			}
		}
		
		@Override
		public void onCancelled(ApiResult<ModelAccount> result) {
		}
		
	}
	
	private class WithdrawSubmitCallback implements WeakCallbackTask.ResultCallback<ApiResult<WithdrawStarcoinTask.WithdrawStarcoinResult>> {
		
		@Override
		public void onSuccess(ApiResult<WithdrawStarcoinTask.WithdrawStarcoinResult> result) {
			LoadingFragment.hideLoading(fragmentManager);
			withdrawing = false;
			// A null reply is reported as a network failure.
			if (result == null) {
				ToastUtils.showToastRes(activity, R.string.withdraw_starcoin_failed_net_error);
			} else {
				int code = result.getErrno();
				if (code == 0) {
					// Only a zero errno reaches the host listener, which switches panels when the
					// data is non-null.
					if (withdrawListener != null) {
						withdrawListener.onResult(result.getData(), true);
					}
				} else {
					// Code 403 gets its own not-enough-bean message; any other nonzero code is
					// shown as a number in a formatted toast.
					switch (code) {
					case 403:
						ToastUtils.showToastRes(activity, R.string.withdraw_starcoin_failed_not_enough_bean);
						break;
					default:
						ToastUtils.showFormattedToast(activity, R.string.withdraw_starcoin_failed_withcode, code);
						break;
					}
				}
			}
		}
		
		@Override
		public void onCancelled(ApiResult<WithdrawStarcoinTask.WithdrawStarcoinResult> result) {
			LoadingFragment.hideLoading(fragmentManager);
			withdrawing = false;
		}
		
	}

}

/*
 * Hosts the starcoin exchange flow in one container. The container first holds a
 * WithdrawStarcoinFragment for input and swaps it for a WithdrawStarcoinSuccessFragment once the
 * server confirms. The action-bar button is a FinishActionProvider: on the input panel it asks the
 * fragment to submit, and on the success panel it returns the new account, wealth and profile to
 * the caller and closes. The input fragment enables the button through NextStepListener, and
 * WithdrawResultCallback copies the reply into this activity's fields before switching panels.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ModelAccount;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.gift.WithdrawStarcoinTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.jaldezo.toolkit.util.ResultListener;

public class WithdrawStarcoinActivity extends CustomSecondLevelActionBarActivity implements NextStepListener {
	
	private FragmentManager fragmentManager;
	
	private UserProfile userProfile;
	private ModelAccount account;
	private Wealth wealth;
	/**
	 * Number of starcoins exchanged by the last successful request, shown on the success panel.
	 */
	private int withdrawCount = 0;
	
	private FinishActionProvider finishProvider;
	
	/**
	 * Set once the exchange succeeds; it chooses the panel, the button title and whether a result
	 * goes back to the caller.
	 */
	private boolean withdrawn = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_main);
		fragmentManager = getSupportFragmentManager();
		restoreState(savedInstanceState);
	}
	
	private void restoreState(Bundle savedInstanceState) {
		userProfile = getIntent().getParcelableExtra("extra_user_profile");
		if (null == savedInstanceState) {
			showWithdrawPanel();
		} else {
			withdrawn = savedInstanceState.getBoolean("state_withdrawn");
			account = savedInstanceState.getParcelable("state_model_account");
			wealth = savedInstanceState.getParcelable("state_model_wealth");
			withdrawCount = savedInstanceState.getInt("state_withdraw_count", 0);
			if (withdrawn) {
				// The success fragment is rebuilt from the restored fields and replaces whatever
				// the container held.
				showSuccessPanel();
			} else if (fragmentManager.findFragmentById(R.id.panel_withdraw_container) == null) {
				showWithdrawPanel();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("state_withdraw_count", withdrawCount);
		outState.putParcelable("state_model_account", account);
		outState.putParcelable("state_model_wealth", wealth);
		outState.putBoolean("state_withdrawn", withdrawn);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.next_step_menu, menu);
		MenuItem item = menu.findItem(R.id.actionitem_next_step);
		finishProvider = (FinishActionProvider) MenuItemCompat.getActionProvider(item);
		// The menu can be built after the exchange succeeded, so the button starts enabled as
		// Finish; otherwise it starts disabled as Confirm until the fragment enables it.
		if (withdrawn) {
			finishProvider.setTitle(getString(R.string.menu_finish));
			finishProvider.setEnabled(true);
		} else {
			finishProvider.setTitle(getString(R.string.menu_confirm));
			finishProvider.setEnabled(false);
		}
		finishProvider.setListener(new FinishClickListener());
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// After a successful exchange, leaving with the back key still hands the new data to the
		// caller.
		if (withdrawn) {
			putResult();
		}
		super.onBackPressed();
	}
	
	@Override
	public void setNextEnabled(boolean enabled) {
		// A call that arrives before the options menu exists is dropped.
		if (finishProvider != null) {
			finishProvider.setEnabled(enabled);
		}
	}

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "兑换星币");
	}
	
	private void putResult() {
		Intent result = new Intent();
		result.putExtra("extra_user_profile", userProfile);
		result.putExtra("extra_model_account", account);
		result.putExtra("extra_wealth", wealth);
		setResult(Activity.RESULT_OK, result);
	}
	
	private void showWithdrawPanel() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.panel_withdraw_container, WithdrawStarcoinFragment.newInstance(userProfile));
		transaction.commit();
	}
	
	private void showSuccessPanel() {
		withdrawn = true;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.panel_withdraw_container, WithdrawStarcoinSuccessFragment.newInstance(withdrawCount, userProfile, account, wealth));
		// A state-loss commit lets the switch go through even if the reply arrives after the
		// activity saved its state.
		transaction.commitAllowingStateLoss();
		customActionBar.setTitle(getString(R.string.withdraw_starcoin_success));
		if (finishProvider != null) {
			finishProvider.setTitle(getString(R.string.menu_finish));
		}
	}
	
	private class WithdrawResultCallback implements ResultListener<WithdrawStarcoinTask.WithdrawStarcoinResult> {
		@Override
		public void onResult(WithdrawStarcoinTask.WithdrawStarcoinResult data, boolean canceled) {
			// A reply without data leaves the input panel in place.
			if (data != null) {
				account = data.account;
				wealth = data.wealth;
				withdrawCount = data.count;
				showSuccessPanel();
			}
		}
	}
	
	private class FinishClickListener implements FinishActionProvider.OnFinishListener {
		
		@Override
		public void onFinish(View view) {
			FragmentManager manager = fragmentManager;
			Fragment fragment = manager.findFragmentById(R.id.panel_withdraw_container);
			// The fragment currently in the container decides what the button does: submit on the
			// input panel, return and close on the success panel.
			if (fragment instanceof WithdrawStarcoinFragment) {
				WithdrawStarcoinFragment withdrawFragment = (WithdrawStarcoinFragment) fragment;
				withdrawFragment.submitWithdraw(new WithdrawResultCallback());
				withdrawFragment.hideKeyboard();
			} else if (fragment instanceof WithdrawStarcoinSuccessFragment) {
				putResult();
				finish();
			}
		}
		
	}

}

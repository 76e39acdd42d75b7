/*
 * Runs a two-step withdrawal in one container: WithdrawCashFragment first, then
 * WithdrawCashSuccessFragment once a request succeeds. The action-bar provider's button drives the
 * flow. Before success it confirms, sending the user to ModelBankInfoActivity when the bank name
 * or card number is missing and otherwise asking the fragment to submit. After success it
 * finishes. withdrawn, account and withdrawCount are saved across recreation so the success screen
 * can be rebuilt, and the updated profile and account go back to the caller as the result once the
 * flow has succeeded.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ModelAccount;
import com.norrirex.shaishai.entity.ModelEx;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.gift.WithdrawBankTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;
import com.norrirex.shaishai.ui.profile.ModelBankInfoActivity;
import com.jaldezo.toolkit.util.ResultListener;

public class WithdrawCashActivity extends CustomSecondLevelActionBarActivity implements NextStepListener {
    private FragmentManager fragmentManager;

    private FinishActionProvider finishActionProvider;

    private UserProfile userProfile;
    private ModelAccount account;

    /**
     * Amount reported by the server after a successful withdrawal; it is passed to the success
     * fragment and kept in saved state.
     */
    private int withdrawCount = 0;

    /**
     * True once the success screen has been requested. It chooses the menu title, whether back and
     * finish return a result, and which fragment initState restores.
     */
    private boolean withdrawn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.withdraw_main);

        fragmentManager = getSupportFragmentManager();

        initState(savedInstanceState);
    }

    private void initState(Bundle savedState) {
        Intent launchIntent = getIntent();

        // Read from the launch intent on every creation; the profile is not part of the saved
        // state.
        userProfile = launchIntent.getParcelableExtra("extra_user_profile");

        // On first creation the input fragment is added. After recreation the fragment manager has
        // already restored the old fragment, so a new input fragment is added only when the
        // container is empty, while a finished withdrawal rebuilds the success fragment from the
        // saved count and account.
        if (savedState == null) {
            showWithdrawFragment();
        } else {
            withdrawn = savedState.getBoolean("state_withdrawn");
            account = savedState.getParcelable("state_model_account");
            withdrawCount = savedState.getInt("state_withdraw_count", 0);

            if (withdrawn) {
                showSuccessFragment();
            } else if (fragmentManager.findFragmentById(R.id.panel_withdraw_container) == null) {
                showWithdrawFragment();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);

        savedState.putInt("state_withdraw_count", withdrawCount);
        savedState.putParcelable("state_model_account", account);
        savedState.putBoolean("state_withdrawn", withdrawn);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.next_step_menu, menu);

        MenuItem finishItem = menu.findItem(R.id.actionitem_next_step);
        finishActionProvider = (FinishActionProvider) MenuItemCompat.getActionProvider(finishItem);

        // The menu can be created after state is restored, so its button follows withdrawn. The
        // success screen gets an enabled finish button, and the input screen gets a disabled
        // confirm button that WithdrawCashFragment enables through setNextEnabled once the account
        // loads.
        if (withdrawn) {
            finishActionProvider.setTitle(getString(R.string.menu_finish));
            finishActionProvider.setEnabled(true);
        } else {
            finishActionProvider.setTitle(getString(R.string.menu_confirm));
            finishActionProvider.setEnabled(false);
        }
        finishActionProvider.setListener(new FinishClickListener());

        return true;
    }


    @Override
    public void onBackPressed() {
        // After success, leaving with back still hands the updated profile and account to the
        // caller; before success no result is set.
        if (withdrawn) {
            returnResult();
        }

        super.onBackPressed();
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        // The fragment can report before the options menu exists, and then the call is dropped.
        if (finishActionProvider != null) {
            finishActionProvider.setEnabled(enabled);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Request code 9 is the one used to launch ModelBankInfoActivity for missing bank
            // details. On return the profile is refreshed and the withdrawal is submitted at once,
            // so the user does not press confirm again.
            case 9: {
                if (data != null) {
                    // A result with no profile keeps the current profile but still submits.
                    UserProfile newUserProfile = data.getParcelableExtra("extra_user_profile");
                    if (newUserProfile != null) {
                        userProfile = newUserProfile;
                    }

                    Fragment fragment = fragmentManager.findFragmentById(R.id.panel_withdraw_container);
                    if (fragment instanceof WithdrawCashFragment) {
                        ((WithdrawCashFragment) fragment).submitWithdraw(new WithdrawResultCallback());
                    }
                }
                break;
            }
        }
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        // Title shown on the input screen; showSuccessFragment replaces it after success.
        return new CustomSecondLevelActionBar(this, "\u63d0\u73b0");
    }

    /**
     * Only sets the result; each caller decides whether to finish.
     */
    private void returnResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("extra_user_profile", userProfile);
        returnIntent.putExtra("extra_model_account", account);
        setResult(RESULT_OK, returnIntent);
    }

    private void showWithdrawFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Uses add rather than replace, so it must run only while the container is empty, which
        // initState checks on recreation.
        transaction.add(R.id.panel_withdraw_container, WithdrawCashFragment.newInstance(userProfile));

        transaction.commit();
    }

    private void showSuccessFragment() {
        // Set before the transaction so that any later saved state records success and initState
        // restores this screen.
        withdrawn = true;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.panel_withdraw_container, WithdrawCashSuccessFragment.newInstance(
                withdrawCount, userProfile, account));

        // Allows state loss because this runs from an asynchronous callback that can arrive after
        // onSaveInstanceState; withdrawn already makes recreation rebuild this fragment.
        transaction.commitAllowingStateLoss();

        customActionBar.setTitle(getString(R.string.withdraw_cash_success));

        // The menu may not exist yet; onCreateOptionsMenu applies the same title from withdrawn
        // when it is created.
        if (finishActionProvider != null) {
            finishActionProvider.setTitle(getString(R.string.menu_finish));
        }
    }

    private class WithdrawResultCallback implements ResultListener<WithdrawBankTask.WithdrawBankResult> {
        @Override
        public void onResult(WithdrawBankTask.WithdrawBankResult result, boolean success) {
            // The fragment calls this only for errno 0, so a null payload simply leaves the user
            // on the input screen.
            if (result != null) {
                account = result.account;

                withdrawCount = result.count;

                showSuccessFragment();
            }
        }
    }

    private class FinishClickListener implements FinishActionProvider.OnFinishListener {
        @Override
        public void onFinish(View view) {
            // The fragment currently in the container decides the action: the input fragment means
            // confirm and the success fragment means finish.
            Fragment fragment = fragmentManager.findFragmentById(R.id.panel_withdraw_container);
            if (fragment instanceof WithdrawCashFragment) {
                WithdrawCashFragment withdrawFragment = (WithdrawCashFragment) fragment;

                withdrawFragment.hideKeyboard();

                // canSubmit validates the entered amount and shows a toast naming the reason when
                // it fails.
                boolean valid = withdrawFragment.canSubmit();
                if (valid) {
                    ModelEx modelEx = null;
                    if (userProfile != null) {
                        modelEx = userProfile.getModelEx();
                    }

                    // Missing bank data sends the user to ModelBankInfoActivity; the withdrawal
                    // resumes in onActivityResult when that screen returns RESULT_OK.
                    if (modelEx == null || TextUtils.isEmpty(modelEx.getBank())
                            || TextUtils.isEmpty(modelEx.getBankCardNo())) {
                        // need supplement bank info
                        Intent bankIntent = new Intent(WithdrawCashActivity.this, ModelBankInfoActivity.class);
                        bankIntent.putExtra("extra_user_profile", userProfile);
                        startActivityForResult(bankIntent, 9);
                    } else {
                        withdrawFragment.submitWithdraw(new WithdrawResultCallback());
                    }
                }
            } else if (fragment instanceof WithdrawCashSuccessFragment) {
                // need finished
                returnResult();
                finish();
            }
        }
    }
}

/*
 * Runs a multi-step screen that sends an ID photo request to the user passed in the intent. The
 * first step picks a ball count, the second takes a remark, and a mobile-validation step is shown
 * only when the stored user is not validated. A single action-bar provider drives every step: its
 * click handler checks which fragment is in the container and either advances or submits. Values
 * from earlier steps are kept in fields and read by submitRequest. The provider is assigned in
 * onCreateOptionsMenu, and the step changes and back handling use it afterwards.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.IDRequest;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.model.gift.AddIdRequestTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class IDRequestActivity extends ImageFetcherWithCSABActivity implements IDRequestMobileValidateFragment.ValidateListener {
	
	/**
	 * The request target, read from the "extra_model" intent extra; its id becomes params.mid.
	 * This is separate from the signed-in user that is read from UserPrefs.
	 */
	private User user;
	
	/**
	 * Set when leaving the first step and read later in submitRequest; remark is set likewise from
	 * the second step.
	 */
	private int ballCount;
	private String remark;
	
	private FragmentManager fragmentManager;
	private FinishActionProvider nextStepProvider;
	
	/**
	 * Created on first submit and reused by every later submit.
	 */
	private SubmitCallback submitCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.idrequest_main);
		fragmentManager = getSupportFragmentManager();
		
		Intent intent = getIntent();
		user = intent.getParcelableExtra("extra_model");
		
		// The first step is added without the back stack, so Back from it goes to the default
		// handling and leaves the screen.
		showFirstStep();
	}
	
	@Override
	public void onBackPressed() {
		// Popping to an earlier step means the action should advance again, so the label goes back
		// to "next".
		nextStepProvider.setTitle(getString(R.string.menu_next));
		super.onBackPressed();
	}
	
	
	private void showFirstStep() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.panel_idrequest_container, IDRequestFirstStepFragment.newInstance(user));
		transaction.commit();
	}
	
	private void showSecondStep() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.panel_idrequest_container, new IDRequestSecondStepFragment());
		// The back stack entry lets Back return to the first step with its selection.
		transaction.addToBackStack(null);
		
		transaction.commit();
		
		User user = UserPrefs.getUser();
		// A validated user submits straight from this step, so the action is labelled "finish" at
		// once.
		if (user != null && user.isMobileValidated()) {
			// if mobile is validated, display finish menu item directly
			nextStepProvider.setTitle(getString(R.string.menu_finish));
		}
	}
	
	private void showMobileValidate() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.panel_idrequest_container, new IDRequestMobileValidateFragment());
		transaction.addToBackStack(null);
		
		transaction.commit();
		nextStepProvider.setTitle(getString(R.string.menu_finish));
	}

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "求ID照");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.next_step_menu, menu);
		nextStepProvider = (FinishActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.actionitem_next_step));
		nextStepProvider.setTitle(R.string.menu_next);
		nextStepProvider.setEnabled(true);
		nextStepProvider.setListener(new NextStepClickListener());
		
		return true;
	}
	
	
	private class NextStepClickListener implements FinishActionProvider.OnFinishListener {

		@Override
		public void onFinish(View view) {
			Fragment fragment = fragmentManager.findFragmentById(R.id.panel_idrequest_container);
			if (fragment instanceof IDRequestFirstStepFragment) {
				// click next for send depend on the ball actionview
				IDRequestFirstStepFragment firstFragment = (IDRequestFirstStepFragment) fragment;
				// The selected item id is used as the ball count and sent as params.itemId; zero
				// or less means nothing was chosen.
				ballCount = firstFragment.getSelectedItemId();
				if (ballCount <= 0) {
					// user should choose at least one ball
					ToastUtils.showToastRes(IDRequestActivity.this, R.string.idphoto_req_alert_without_ball);
				} else {
					showSecondStep();
				}
			} else if (fragment instanceof IDRequestSecondStepFragment) {
				// user input remark, and submit
				IDRequestSecondStepFragment secondFragment = (IDRequestSecondStepFragment) fragment;
				remark = secondFragment.getAnswer();
				
				// With no stored user, the click does nothing.
				User user = UserPrefs.getUser();
				if (user != null) {
					if (user.isMobileValidated()) {
						submitRequest();
					} else {
						showMobileValidate();
					}
				}
			} else if (fragment instanceof IDRequestMobileValidateFragment) {
				((IDRequestMobileValidateFragment) fragment).submit();
			}
		}
	}

	/**
	 * Listener callback from the validation fragment; ballCount and remark still hold the values
	 * from the earlier steps.
	 */
	@Override
	public void onValidated() {
		// if we display IDRequestMobileValidateFragment, after user finish validate, we submit request
		submitRequest();
	}
	

	// use for send request to server
	private void submitRequest() {
		if (submitCallback == null) {
			submitCallback = new SubmitCallback();
		}
		
		AddIdRequestTask.AddIdRequestParams params = new AddIdRequestTask.AddIdRequestParams();
		params.mid = user.getId();
		params.itemId = ballCount;
		params.text = remark;
		
		AddIdRequestTask task = new AddIdRequestTask(this, submitCallback);
		task.execute(params);
	}
	
	
	/**
	 * The screen closes only when the request is taken; a failed or missing result keeps it open.
	 */
	private class SubmitCallback extends WeakCallbackTask.SimpleCallback<ApiResult<IDRequest>> {

		@Override
		public void onSuccess(ApiResult<IDRequest> result) {
			// A null result or non-zero errno shows a toast and leaves the screen open so the user
			// can try again.
			if (result == null || result.getErrno() != 0) {
				ToastUtils.showToastRes(IDRequestActivity.this, R.string.operation_failed);
				return;
			}
			// we just finish activity
			finish();
		}
		
	}
	
}

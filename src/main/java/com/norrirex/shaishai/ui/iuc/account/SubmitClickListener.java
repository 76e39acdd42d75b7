/*
 * Handles the next-step action on the binding screen by hiding the soft keyboard and then
 * submitting the registration.
 */
package com.norrirex.shaishai.ui.iuc.account;

import android.view.View;

import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;

class SubmitClickListener implements FinishActionProvider.OnFinishListener{
	final UserBoundActivity activity;

	SubmitClickListener(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(View v) {
		activity.hideKeyboard();
		activity.submit();
	}
}

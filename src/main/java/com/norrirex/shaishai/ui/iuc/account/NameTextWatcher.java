/*
 * Watches the name field on the binding screen as the user types. It re-enables the next-step
 * action from the full form check and shows or clears the name-specific error.
 */
package com.norrirex.shaishai.ui.iuc.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class NameTextWatcher implements TextWatcher{
	final UserBoundActivity activity;

	NameTextWatcher(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(activity.finishProvider != null) {
			activity.finishProvider.setEnabled(activity.getFormError() <=0);
		}

		// Names of zero or one character show no error yet, so no message appears while the user
		// starts typing.
		if(TextUtils.isEmpty(s) || s.length() <=1) {
			activity.clearError();

		}else {
			final int nameError = activity.getNameError();
			if(nameError > 0) {
				activity.showErrorResource(nameError);

			}else {
				activity.clearError();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}

/*
 * When the hint dialog is dismissed, whether confirmed or cancelled, the validation callback
 * finishes with the user id stored at construction.
 */
package com.norrirex.shaishai.ui.profile;

import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;

class MobileValidateHintListener extends CommonHintDialogFragment.CommonHintListenerAdapter {
	
	final MobileValidateActivity.ValidateCallback mobileValidate;
	/**
	 * Stored unchanged and passed to finishWithMobile.
	 */
	private final long userId;

	MobileValidateHintListener(MobileValidateActivity.ValidateCallback mobileValidate, long userId) {
		this.mobileValidate = mobileValidate;
		this.userId = userId;
	}

	@Override
	public void onDismissed(View view, boolean cancelled) {
		mobileValidate.finishWithMobile(userId);
	}
	
}

/*
 * Opens the birthday dialog filled in with the profile's current birthday, and connects the dialog
 * to the submit listener supplied by the activity.
 */
package com.norrirex.shaishai.ui.profile;

import android.view.View;

class BirthdayClickListener implements View.OnClickListener {
	
	final UserProfileActivity activity;
	private final BirthdayEditDialogFragment.DateSelectListener listener;
	
	BirthdayClickListener(UserProfileActivity activity, BirthdayEditDialogFragment.DateSelectListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Uses an empty string when the profile or its extended data is missing.
		BirthdayEditDialogFragment dialog = BirthdayEditDialogFragment.newInstance(
				activity.userProfile != null && activity.userProfile.getUserEx() != null
				? activity.userProfile.getUserEx().getBirthday() : "");
		dialog.setListener(listener);
		dialog.show(activity.getSupportFragmentManager(), "MODEL_BIRTHDAY");
	}
	
}

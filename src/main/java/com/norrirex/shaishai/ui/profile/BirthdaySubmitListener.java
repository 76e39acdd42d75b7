/*
 * Saves a birthday picked in the dialog by starting a new SetBirthdayTask whose result goes to the
 * activity's BirthdaySaveCallback.
 */
package com.norrirex.shaishai.ui.profile;

import com.norrirex.shaishai.model.user.SetBirthdayTask;
import com.norrirex.shaishai.util.TaskUtil;

class BirthdaySubmitListener implements BirthdayEditDialogFragment.DateSelectListener {
	
	final UserProfileActivity activity;
	
	BirthdaySubmitListener(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSelected(String birthdayStr) {
		// Any earlier save still pending is cancelled first, so the newer pick replaces it.
		TaskUtil.cancel(activity.birthdayTask);
		if (activity.birthdayCallback == null) {
			// The callback is created once and reused by every later task.
			activity.birthdayCallback = activity.new BirthdaySaveCallback();
		}
		activity.birthdayTask = new SetBirthdayTask(activity, activity.birthdayCallback);
		SetBirthdayTask.BirthdayParams params = new SetBirthdayTask.BirthdayParams();
		params.birthday = birthdayStr;
		activity.birthdayTask.execute(params);
	}
	
}

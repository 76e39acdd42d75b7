/*
 * Rechecks the binding form when the license checkbox toggles, enabling the next-step action only
 * if getFormError reports nothing; while the menu is not yet built, nothing happens.
 */
package com.norrirex.shaishai.ui.iuc.account;

import android.widget.CompoundButton;

class LicenseCheckListener implements CompoundButton.OnCheckedChangeListener{
	final UserBoundActivity activity;

	LicenseCheckListener(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(activity.finishProvider != null) {
			activity.finishProvider.setEnabled(activity.getFormError() <=0);
		}

	}
}

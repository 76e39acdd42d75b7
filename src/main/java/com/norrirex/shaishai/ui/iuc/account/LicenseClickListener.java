/*
 * Opens the license page in CommonWebActivity from its URL string resource when the license text
 * on the binding screen is tapped.
 */
package com.norrirex.shaishai.ui.iuc.account;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.web.CommonWebActivity;

class LicenseClickListener implements View.OnClickListener{
	final UserBoundActivity activity;

	LicenseClickListener(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CommonWebActivity.start(activity, R.string.license_url);
	}
}

/*
 * Name changes are not offered: tapping the name row only shows the disallowed-username toast.
 */
package com.norrirex.shaishai.ui.profile;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.util.ToastUtils;

class UsernameClickListener implements View.OnClickListener {
	
	final UserProfileActivity activity;

	UsernameClickListener(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ToastUtils.showToastRes(activity, R.string.disallowed_set_username);
	}
	
}

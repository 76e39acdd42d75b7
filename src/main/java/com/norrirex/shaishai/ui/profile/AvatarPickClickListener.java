/*
 * Opens the avatar picker for result under request code 1. UserProfileActivity.onActivityResult
 * treats that result as a picked photo and sends it on to the clipping screen.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Intent;
import android.view.View;

class AvatarPickClickListener implements View.OnClickListener {
	
	final UserProfileActivity activity;
	
	AvatarPickClickListener(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, UserAvatarPickActivity.class);
		activity.startActivityForResult(intent, 1);
	}
	
}

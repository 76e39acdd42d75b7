/*
 * Opens district selection with the user's current province and city passed in, for result under
 * request code 5. UserProfileActivity stores that result and looks up the matching names.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Intent;
import android.view.View;

class DistrictClickListener implements View.OnClickListener {
	
	final UserProfileActivity activity;

	DistrictClickListener(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tap does nothing until both the profile and its extended data exist.
		if (activity.userProfile != null && activity.userProfile.getUserEx() != null) {
			Intent intent = new Intent(activity, DistrictSelectActivity.class);
			intent.putExtra("extra_user_province", activity.userProfile.getUserEx().getProvince());
			intent.putExtra("extra_user_city", activity.userProfile.getUserEx().getCity());
			activity.startActivityForResult(intent, 5);
		}
	}
	
}

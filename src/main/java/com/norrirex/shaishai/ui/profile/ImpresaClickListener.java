/*
 * Opens the impresa editor with the current impresa text under request code 3. The edited text
 * comes back through case 3 of UserProfileActivity.onActivityResult.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Intent;
import android.view.View;

class ImpresaClickListener implements View.OnClickListener {
	
	final UserProfileActivity activity;

	ImpresaClickListener(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tap is skipped while the profile or its user is missing.
		if (activity.userProfile != null && activity.userProfile.getUser() != null) {
			Intent intent = new Intent(activity, ImpresaEditActivity.class);
			intent.putExtra("extra_user_impresa", activity.userProfile.getUser().getImpresa());
			activity.startActivityForResult(intent, 3);
		}
	}
	
}

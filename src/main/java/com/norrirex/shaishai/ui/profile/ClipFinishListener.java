/*
 * Passes the action bar's finish tap to UserAvatarClipActivity.clipAndUpload.
 */
package com.norrirex.shaishai.ui.profile;

import android.view.View;

import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;

class ClipFinishListener implements FinishActionProvider.OnFinishListener {
	
	final UserAvatarClipActivity activity;

	ClipFinishListener(UserAvatarClipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(View view) {
		activity.clipAndUpload();
	}

}

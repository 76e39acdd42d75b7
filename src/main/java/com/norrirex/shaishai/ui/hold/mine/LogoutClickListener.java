/*
 * Handles a logout tap on the settings screen. It cancels any earlier logout task, shows a loading
 * dialog and starts a new LogoutTask that reports to the activity's LogoutCallback, which is
 * created once and then reused. It then clears local session state without waiting for that task's
 * result.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.view.View;

import com.norrirex.shaishai.im.AppSetup;
import com.norrirex.shaishai.model.thirdparty.LogoutTask;
import com.norrirex.shaishai.push.PushTags;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemRefreshManager;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;

class LogoutClickListener implements View.OnClickListener {
	final SettingActivity activity;
	
	LogoutClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelLogoutTask();
		LoadingFragment.showLoading(activity.getSupportFragmentManager());
		
		
		if (activity.logoutCallback == null){
			activity.logoutCallback = activity.new LogoutCallback();
		}
		
		activity.logoutTask = new LogoutTask(activity, activity.logoutCallback);
		activity.logoutTask.execute();
		
		// Local cleanup runs right after the task starts, not in its callback, so it happens
		// whether or not the server call succeeds.
		AppSetup.onLogout();

		PushTags.clearTags(activity);
		
		UserPrefs.clearUser();

		UserPrefs.clearThirdParty();
		
		MatrixItemRefreshManager.getInstance().updateRefreshTime(0, null);
		MatrixItemRefreshManager.getInstance().markStale();
		
		
	}
}

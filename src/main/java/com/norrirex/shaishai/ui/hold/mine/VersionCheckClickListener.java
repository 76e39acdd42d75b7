/*
 * On a tap, compares the installed version code with the VersionInfo cached in VersionPrefs. It
 * either toasts that the app is current or shows a confirm dialog whose confirm action
 * UpdateDialogCallback handles.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.config.CheckVersionTask.VersionInfo;
import com.norrirex.shaishai.session.VersionPrefs;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.norrirex.shaishai.util.AppInfo;
import com.norrirex.shaishai.util.ToastUtils;

class VersionCheckClickListener implements View.OnClickListener {
	final SettingActivity activity;
	
	VersionCheckClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		int curversion = AppInfo.getVersionCode();
		VersionInfo versionInfo = VersionPrefs.getVersionInfo();
		
		// A missing cached record counts as up to date. An update is offered only when the cached
		// code is strictly greater, so a cached 12 against an installed 12 shows the toast.
		if(versionInfo == null || versionInfo.code <= curversion) {
			ToastUtils.showToastRes(activity, R.string.newest_version);
			return;
		}
		
		CommonHintDialogFragment fragment = CommonHintDialogFragment.newInstance(
				"最新版本：" + versionInfo.name, versionInfo.description,
				"取消", "马上更新",
				false);
		fragment.setListener(new UpdateDialogCallback(this, versionInfo));
		fragment.show(activity.getSupportFragmentManager());
	}
}

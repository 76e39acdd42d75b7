/*
 * Handles the update dialog's buttons. Confirm downloads the new build through DownloadHelper when
 * the device can use the download manager, and otherwise opens the update page in a viewer. Either
 * button with the checkbox ticked stores this version code, so checkAppUpdate stops prompting
 * until a higher code appears.
 */
package com.norrirex.shaishai.ui.hold;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norrirex.shaishai.model.config.CheckVersionTask;
import com.norrirex.shaishai.session.VersionPrefs;
import com.norrirex.shaishai.ui.DownloadHelper;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.jaldezo.toolkit.util.DeviceUtil;

/**
 * 新版本提示监听
 * 
 */
class UpdatePromptListener extends CommonHintDialogFragment.CommonHintListenerAdapter {

	final HoldActivity activity;

	private final CheckVersionTask.VersionInfo updateInfo;

	UpdatePromptListener(HoldActivity activity, CheckVersionTask.VersionInfo updateInfo) {
		this.activity = activity;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onConfirm(View view, boolean checked) {
		if (DeviceUtil.canUseDownloadManager()) {
			DownloadHelper.getInstance(activity).enqueueDownload(updateInfo.downloadurl, updateInfo.name);
		} else {
			// The fallback uses updateurl, not the downloadurl used for the download manager.
			Uri uri = Uri.parse(updateInfo.updateurl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}

		if (checked) {
			VersionPrefs.setNoRemindVersion(updateInfo.code);
		}
	}

	@Override
	public void onNoRemindClick(View view, boolean checked) {
		if (checked) {
			VersionPrefs.setNoRemindVersion(updateInfo.code);
		}
	}

}

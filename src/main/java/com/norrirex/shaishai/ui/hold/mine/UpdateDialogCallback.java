/*
 * Handles the confirm button of the update dialog that VersionCheckClickListener shows, and
 * fetches the version described by the VersionInfo it was given.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norrirex.shaishai.model.config.CheckVersionTask.VersionInfo;
import com.norrirex.shaishai.ui.DownloadHelper;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.jaldezo.toolkit.util.DeviceUtil;

class UpdateDialogCallback extends CommonHintDialogFragment.CommonHintListenerAdapter {
	final VersionCheckClickListener outer;
	private final VersionInfo updateInfo;
	
	UpdateDialogCallback(VersionCheckClickListener versionCheckerClickListener, VersionInfo versionInfo) {
		this.outer = versionCheckerClickListener;
		this.updateInfo = versionInfo;
	}
	
	@Override
	public void onConfirm(View v, boolean canceled) {
		// When the download manager is usable, the file from downloadurl is queued in the app.
		// Otherwise updateurl is opened with an ACTION_VIEW intent, so each branch reads a
		// different field of the VersionInfo.
		if (DeviceUtil.canUseDownloadManager()){
			DownloadHelper.getInstance(outer.activity).enqueueDownload(updateInfo.downloadurl, updateInfo.name);
		} else {
			Uri uri = Uri.parse(updateInfo.updateurl);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			outer.activity.startActivity(it);
		}
	}
}

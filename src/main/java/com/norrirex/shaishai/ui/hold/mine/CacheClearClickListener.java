/*
 * Settings click handler that clears the image fetcher's cache, then starts a fresh ClearCacheTask
 * and keeps it on the activity.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.view.View;

class CacheClearClickListener implements View.OnClickListener {
	
	final SettingActivity activity;
	
	CacheClearClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.imageFetcher.clearCache();
		activity.clearCacheTask = activity.new ClearCacheTask();
		activity.clearCacheTask.execute();
	}
	
}

/*
 * Settings click handler that opens MessageSettingActivity with a plain intent, using the settings
 * screen as the launching context.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.content.Intent;
import android.view.View;

class MessageSettingClickListener implements View.OnClickListener {
	
	final SettingActivity activity;
	
	MessageSettingClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MessageSettingActivity.class);
		activity.startActivity(intent);
	}
	
}

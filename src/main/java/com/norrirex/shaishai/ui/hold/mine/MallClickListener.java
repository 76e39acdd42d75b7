/*
 * Opens MallActivity when the bound view is tapped, using the adapter's activity field both as the
 * Intent context and to start the screen.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.misc.MallActivity;

class MallClickListener implements View.OnClickListener {
	final VipAccountActivity.HoldAdapter accountPanel;
	
	MallClickListener(VipAccountActivity.HoldAdapter accountPanel) {
		this.accountPanel = accountPanel;
	}
	
	@Override
	public void onClick(View v) {
		Intent it = new Intent(accountPanel.activity, MallActivity.class);
		accountPanel.activity.startActivity(it);
		
	}
}

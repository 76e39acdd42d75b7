/*
 * Starts RechargeActivity when the bound view is tapped, taking the context and the launcher from
 * the activity held by the VipAccountActivity.HoldAdapter passed in.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.recharge.RechargeActivity;

class RechargeClickListener implements View.OnClickListener {
	final VipAccountActivity.HoldAdapter accountPanel;
	
	RechargeClickListener(VipAccountActivity.HoldAdapter accountPanel) {
		this.accountPanel = accountPanel;
	}
	
	@Override
	public void onClick(View v) {
		Intent it = new Intent(accountPanel.activity, RechargeActivity.class);
		accountPanel.activity.startActivity(it);
		
	}
}

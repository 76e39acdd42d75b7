/*
 * Click handler on the daily task screen that opens HoldActivity, passing it the value 1.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.view.View;

import com.norrirex.shaishai.ui.hold.HoldActivity;

class HoldTabClickListener implements View.OnClickListener {
	
	final DailyTaskActivity activity;
	
	HoldTabClickListener(DailyTaskActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		HoldActivity.start(activity, 1);
	}
	
}

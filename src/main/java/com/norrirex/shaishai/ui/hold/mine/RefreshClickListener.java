/*
 * Click handler that reloads the daily task list by calling the activity's loadDailyTasks.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	
	final DailyTaskActivity activity;
	
	RefreshClickListener(DailyTaskActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.loadDailyTasks();
	}
	
}

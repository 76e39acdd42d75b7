/*
 * Reward-claim click handler for the daily task list; it sends the tapped view's tag as the task
 * category to a new DrawRewardTask.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.view.View;

import com.norrirex.shaishai.model.dailytask.DrawRewardTask;

class DailyTaskClickListener implements View.OnClickListener {
	
	final DailyTaskActivity activity;
	
	DailyTaskClickListener(DailyTaskActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		long actionTime = System.currentTimeMillis();
		// Ignore taps within a second of the last accepted one
		if (actionTime - activity.lastActionTime >= 1000) {
			activity.lastActionTime = actionTime;
			// String.valueOf turns a missing tag into the text "null" rather than throwing.
			String category = String.valueOf(v.getTag());
			// The listener is created once and reused by every later task.
			if (activity.drawRewardListener == null) {
				activity.drawRewardListener = activity.new DrawRewardListener();
			}
			activity.drawRewardTask = new DrawRewardTask(activity, activity.drawRewardListener);
			activity.drawRewardTask.execute(category);
		}
	}
	
}

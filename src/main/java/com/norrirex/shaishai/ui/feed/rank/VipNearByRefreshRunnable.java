/*
 * Saves the nearby rank list with the location held by the owning location callback, replacing any
 * save task still pending on the fragment.
 */
package com.norrirex.shaishai.ui.feed.rank;

import com.norrirex.shaishai.model.rank.SaveRankTask;
import com.norrirex.shaishai.util.TaskUtil;

class VipNearByRefreshRunnable implements Runnable {

	final VipNearByRankListFragment.LocationRankCallback owner;
	
	VipNearByRefreshRunnable(VipNearByRankListFragment.LocationRankCallback outer) {
		owner = outer;
	}

	@Override
	public void run() {
		// stop any task in progess
		TaskUtil.cancel(owner.fragment.pendingTask);
		// start task to save location
		SaveRankTask.SaveRankParams params = new SaveRankTask.SaveRankParams();
		// isModel is fixed to false here, and locationTime records the moment of saving in epoch
		// milliseconds.
		params.isModel = false;
		params.rankName = owner.fragment.rankName;
		params.longitude = owner.longitude;
		params.latitude = owner.latitude;
		params.locationTime = System.currentTimeMillis();
		params.rankItems = owner.fragment.ranks;
		// The task is stored in pendingTask before it runs, so the next run can cancel it; it gets
		// no result callback.
		owner.fragment.pendingTask = new SaveRankTask(owner.fragment.activity, null);
		owner.fragment.pendingTask.execute(params);
	}

}

/*
 * Cancels any pending save task on the nearby fragment through TaskUtil and starts a new
 * SaveRankTask without a result callback. The task receives the fragment's rank name and loaded
 * rank users, the owner callback's longitude and latitude, and the current time as the location
 * time.
 */
package com.norrirex.shaishai.ui.feed.rank;

import com.norrirex.shaishai.model.rank.SaveRankTask;
import com.norrirex.shaishai.model.rank.SaveRankTask.SaveRankParams;
import com.norrirex.shaishai.util.TaskUtil;

class NearByRefreshRunnable implements Runnable {
	final ModelNearByRankListFragment.NearbyRankCallback owner;

	NearByRefreshRunnable(ModelNearByRankListFragment.NearbyRankCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		TaskUtil.cancel(owner.fragment.pendingTask);

		SaveRankParams pendingParams = new SaveRankParams();
		pendingParams.isModel = true;
		pendingParams.rankName = owner.fragment.rankName;
		pendingParams.longitude = owner.longitude;
		pendingParams.latitude = owner.latitude;
		pendingParams.locationTime = System.currentTimeMillis();
		pendingParams.rankItems = owner.fragment.rankUsers;

		owner.fragment.pendingTask = new SaveRankTask(owner.fragment.activity,
				null);
		owner.fragment.pendingTask.execute(pendingParams);
	}
}

/*
 * Moves the activity's pager to the clicked tab's index, passing true so the pager animates the
 * change.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;

class ModelRankTabClickListener implements CustomTabHost.OnTabClickListener {
	final ModelRankListBaseActivity activity;

	ModelRankTabClickListener(ModelRankListBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabClick(View clickView, int index) {
		activity.viewPager.setCurrentItem(index, true);
	}
}

/*
 * Clicking a tab smoothly moves the activity's pager to that tab's position.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;

class VipTabSelectListener implements CustomTabHost.OnTabClickListener {

	final VipRankListBaseActivity owner;
	
	VipTabSelectListener(VipRankListBaseActivity outer) {
		owner = outer;
	}

	@Override
	public void onTabClick(View v, int position) {
		owner.pager.setCurrentItem(position, true);
	}

}

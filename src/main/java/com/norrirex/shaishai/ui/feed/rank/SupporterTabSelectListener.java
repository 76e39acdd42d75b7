/*
 * Turns a tab click into a smoothly scrolled pager move to the clicked position.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;

class SupporterTabSelectListener implements CustomTabHost.OnTabClickListener {

	final SupporterRankListActivity owner;
	
	SupporterTabSelectListener(SupporterRankListActivity outer) {
		owner = outer;
	}

	@Override
	public void onTabClick(View v, int position) {
		owner.viewPager.setCurrentItem(position, true);
	}

}

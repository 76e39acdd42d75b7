/*
 * On a tab click, moves the activity's pager to that tab's position with smooth scrolling; the
 * clicked view is not used.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;

class RomanticTabSelectListener implements CustomTabHost.OnTabClickListener {

	final RomanticRankListBaseActivity owner;
	
	RomanticTabSelectListener(RomanticRankListBaseActivity outer) {
		owner = outer;
	}

	@Override
	public void onTabClick(View v, int position) {
		owner.viewPager.setCurrentItem(position, true);
	}

}

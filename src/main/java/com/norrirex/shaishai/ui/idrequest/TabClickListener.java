/*
 * Moves the pager to the page whose index matches the tapped tab, with a smooth scroll.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;

class TabClickListener implements CustomTabHost.OnTabClickListener {
	final VipIDRequestActivity activity;
	
	TabClickListener(VipIDRequestActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTabClick(View v, int index) {
		activity.pager.setCurrentItem(index, true);
	}
}

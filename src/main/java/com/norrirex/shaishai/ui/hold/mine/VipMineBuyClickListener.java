package com.norrirex.shaishai.ui.hold.mine;

import android.view.View;

class VipMineBuyClickListener implements View.OnClickListener {
	
	final VipMineFragment fragment;
	
	VipMineBuyClickListener(VipMineFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Does nothing without a host fragment; otherwise selects mode 2.
		if (fragment.hostFragment != null) {
			fragment.hostFragment.selectTab(2);
		}
	}
}

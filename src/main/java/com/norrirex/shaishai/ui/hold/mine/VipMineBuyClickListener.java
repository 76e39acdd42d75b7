package com.norrirex.shaishai.ui.hold.mine;

import android.view.View;

class VipMineBuyClickListener implements View.OnClickListener {
	
	final VipMineFragment fragment;
	
	VipMineBuyClickListener(VipMineFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Does nothing without an action listener; otherwise reports action 2.
		if (fragment.actionListener != null) {
			fragment.actionListener.onAction(2);
		}
	}
}

/*
 * Click handler that asks the fragment's host to switch to tab 1; it does nothing while the
 * fragment has no host.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.view.View;

class ModelMineClickListener implements View.OnClickListener {
	
	final ModelMineFragment fragment;
	
	ModelMineClickListener(ModelMineFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.host != null) {
			fragment.host.selectTab(1);
		}
	}
	
}

/*
 * Routes a click on the action-bar button to its provider's showPanel, which opens the submenu
 * popup.
 */
package com.norrirex.shaishai.ui.hold.actionbar;

import android.view.View;

class ProviderClickListener implements View.OnClickListener {
	final HoldActionProvider provider;
	
	ProviderClickListener(HoldActionProvider provider){
		this.provider = provider;
	}

	@Override
	public void onClick(View v) {
		provider.showPanel();
	}

}

/*
 * Forwards each click on the help button to the provider, which builds and opens a new popup every
 * time.
 */
package com.norrirex.shaishai.ui.comp.actionbar;

import android.view.View;

class HelpClickListener implements View.OnClickListener {

	final HelpActionProvider provider;

	HelpClickListener(HelpActionProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onClick(View v) {
		provider.showPopup();
	}
}

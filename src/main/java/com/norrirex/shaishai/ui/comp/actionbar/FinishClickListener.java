/*
 * Drops finish-button clicks that ClickThrottle rejects; otherwise it notifies the provider's
 * listener, if one is set, passing the provider's action view rather than the clicked view.
 */
package com.norrirex.shaishai.ui.comp.actionbar;

import android.view.View;

import com.norrirex.shaishai.util.ClickThrottle;

class FinishClickListener implements View.OnClickListener {

	final FinishActionProvider provider;

	FinishClickListener(FinishActionProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onClick(View v) {
		if(ClickThrottle.isClickAllowed() == false) {
			return;
		}

		if (provider.listener != null) {
			provider.listener.onFinish(provider.actionView);
		}
	}
}

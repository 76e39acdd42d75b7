/*
 * Passes the action bar's finish tap to ImpresaEditActivity.save.
 */
package com.norrirex.shaishai.ui.profile;

import android.view.View;

import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;

class ImpresaFinishListener implements FinishActionProvider.OnFinishListener {

	final ImpresaEditActivity activity;
	
	ImpresaFinishListener(ImpresaEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFinish(View view) {
		activity.save();
	}
	
}

/*
 * Keeps the remaining-character counter up to date and enables the finish action after any edit.
 */
package com.norrirex.shaishai.ui.profile;

import android.text.Editable;
import android.text.TextWatcher;

class ImpresaTextCounter implements TextWatcher {
	
	final ImpresaEditActivity activity;
	
	ImpresaTextCounter(ImpresaEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.finishActionProvider.setEnabled(true);
		int length = s.length();
		// The remaining count never goes below zero. For example, maxLength 30 with 35 characters
		// shows 0.
		activity.charCountView.setText("" + Math.max(0, activity.maxLength - length));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}

/*
 * Filters the bank list as the user types: every text change becomes the adapter's keyword, and
 * the list is redrawn.
 */
package com.norrirex.shaishai.ui.profile;

import android.text.Editable;
import android.text.TextWatcher;

class BankSearchWatcher implements TextWatcher {
	
	final BankSelectActivity activity;

	BankSearchWatcher(BankSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs on every change, including deletions down to an empty keyword.
		activity.adapter.setKeyword(s.toString());
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
}

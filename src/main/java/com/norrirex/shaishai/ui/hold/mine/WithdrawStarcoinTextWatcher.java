/*
 * Keeps the parent's next button in step with the star-coin withdrawal input. Each text change
 * passes the fragment's canWithdraw() answer to parentListener, and nothing happens while that
 * listener is null.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.text.Editable;
import android.text.TextWatcher;

class WithdrawStarcoinTextWatcher implements TextWatcher {
	
	final WithdrawStarcoinFragment fragment;
	
	WithdrawStarcoinTextWatcher(WithdrawStarcoinFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (fragment.parentListener != null) {
			fragment.parentListener.setNextEnabled(fragment.canWithdraw());
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
	
}

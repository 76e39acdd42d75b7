/*
 * Re-checks the withdraw-cash form on every text change and enables or disables the host's next
 * step according to the fragment's isWithdrawable(). While no host is attached, changes are
 * ignored.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.text.Editable;
import android.text.TextWatcher;

class WithdrawCashTextWatcher implements TextWatcher {
	
	final WithdrawCashFragment fragment;
	
	WithdrawCashTextWatcher(WithdrawCashFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (fragment.host != null) {
			fragment.host.setNextEnabled(fragment.isWithdrawable());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}

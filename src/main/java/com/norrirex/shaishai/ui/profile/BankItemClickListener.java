/*
 * Handles a tap on a bank row by returning the Bank stored as the row's tag to the caller under
 * extra_selected_bank with RESULT_OK, then closes the selector.
 */
package com.norrirex.shaishai.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.entity.Bank;

class BankItemClickListener implements View.OnClickListener {
	
	final BankSelectActivity.BankAdapter bankSelect;

	BankItemClickListener(BankSelectActivity.BankAdapter bankSelect) {
		this.bankSelect = bankSelect;
	}

	@Override
	public void onClick(View v) {
		Bank bank = (Bank) v.getTag();
		// Rows without a Bank tag are ignored, and the screen stays open.
		if (bank != null) {
			Intent data = new Intent();
			data.putExtra("extra_selected_bank", bank);
			bankSelect.activity.setResult(Activity.RESULT_OK, data);
			bankSelect.activity.finish();
		}
	}
	
}

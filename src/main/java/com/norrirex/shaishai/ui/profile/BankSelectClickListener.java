/*
 * Opens the bank selector for result under request code 1. The selector answers with the chosen
 * Bank in extra_selected_bank.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Intent;
import android.view.View;

class BankSelectClickListener implements View.OnClickListener {
	
	final ModelBankInfoActivity activity;

	BankSelectClickListener(ModelBankInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, BankSelectActivity.class);
		activity.startActivityForResult(intent, 1);
	}
	
}

/*
 * When the hint dialog is confirmed, opens mobile validation from the contract screen with back
 * action 2. The result is expected in that activity under request code 4.
 */
package com.norrirex.shaishai.ui.profile;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;

class ContractHintListener extends CommonHintDialogFragment.CommonHintListenerAdapter {
	
	final ModelContractActivity.ContactClickListener contractActivity;
	
	ContractHintListener(ModelContractActivity.ContactClickListener contractActivity) {
		this.contractActivity = contractActivity;
	}

	@Override
	public void onConfirm(View view, boolean cancelled) {
		Intent intent = new Intent(contractActivity.activity, MobileValidateActivity.class);
		intent.putExtra("extra_back_action", 2);
		contractActivity.activity.startActivityForResult(intent, 4);
	}
	
}

/*
 * Confirm handler for the sign prompt shown by WithdrawOptionClickListener; it opens
 * ContractActivity and passes along the account view's user profile.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;

class ContractSignDialogListener extends CommonHintDialogFragment.CommonHintListenerAdapter {
	
	final WithdrawOptionClickListener owner;
	
	ContractSignDialogListener(WithdrawOptionClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm(View view, boolean proceed) {
		Intent intent = new Intent(owner.view.context, ContractActivity.class);
		intent.putExtra("extra_user_profile", owner.view.userProfile);
		// Only an Activity context can get a result back (request code 6); any other context just
		// starts the screen.
		if (owner.view.context instanceof Activity) {
			((Activity)owner.view.context).startActivityForResult(intent, 6);
		} else {
			owner.view.context.startActivity(intent);
		}
	}
	
}

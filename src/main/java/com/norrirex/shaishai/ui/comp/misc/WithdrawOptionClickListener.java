/*
 * Maps the clicked view's tag to a withdraw option by enum constant name, reports the option to
 * the fragment's listener, and dismisses the dialog.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.view.View;

class WithdrawOptionClickListener implements View.OnClickListener {

	final WithDrawOptionDialogFragment dialogFragment;

	WithdrawOptionClickListener(WithDrawOptionDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	@Override
	public void onClick(View v) {
		// A null tag becomes the string "null", which cannot be an enum constant name, so valueOf
		// throws and the option stays UNKNOWN.
		String tag = String.valueOf(v.getTag());
		WithDrawOptionDialogFragment.WithdrawOption option = WithDrawOptionDialogFragment.WithdrawOption.UNKNOWN;
		try {
			option = WithDrawOptionDialogFragment.WithdrawOption.valueOf(tag);
		} catch (Exception e) {
			// unknown tag keeps UNKNOWN
		}
		if (dialogFragment.withdrawOptionListener != null) {
			dialogFragment.withdrawOptionListener.onWithdrawOptionSelected(v, option);
		}
		dialogFragment.dismiss();
	}
}

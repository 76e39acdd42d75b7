/*
 * Confirm button handler for the hint dialog. It passes the no-remind checkbox state to the
 * listener's onConfirm when one is set, then always dismisses the dialog.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {

	final CommonHintDialogFragment dialogFragment;

	PositiveClickListener(CommonHintDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	@Override
	public void onClick(View v) {
		if (dialogFragment.listener != null) {
			dialogFragment.listener.onConfirm(v,
					dialogFragment.noRemindCheckBox.isChecked());
		}
		dialogFragment.dismiss();
	}
}

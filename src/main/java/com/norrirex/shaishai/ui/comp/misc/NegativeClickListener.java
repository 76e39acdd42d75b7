/*
 * Cancel button handler for the hint dialog. It reports the cancel and the no-remind checkbox
 * state to the listener, if any, then always dismisses the dialog.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {

	final CommonHintDialogFragment dialogFragment;

	NegativeClickListener(CommonHintDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	@Override
	public void onClick(View v) {
		if (dialogFragment.listener != null) {
			dialogFragment.listener.onCancelled(v,
					dialogFragment.noRemindCheckBox.isChecked());
		}
		dialogFragment.dismiss();
	}
}

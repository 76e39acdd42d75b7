/*
 * Makes a click on the no-remind row toggle the checkbox through performClick, then reports the
 * new checked state to the listener. The dialog stays open.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.view.View;

class NoRemindClickListener implements View.OnClickListener {

	final CommonHintDialogFragment dialogFragment;

	NoRemindClickListener(CommonHintDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	@Override
	public void onClick(View v) {
		dialogFragment.noRemindCheckBox.performClick();
		if (dialogFragment.listener != null) {
			dialogFragment.listener.onNoRemindClick(v,
					dialogFragment.noRemindCheckBox.isChecked());
		}
	}
}

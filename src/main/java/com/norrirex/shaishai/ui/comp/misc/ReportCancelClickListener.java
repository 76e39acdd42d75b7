/*
 * Cancel handler for the report dialog; it keeps a reference to the fragment but takes no action
 * on click.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.content.DialogInterface;

class ReportCancelClickListener implements DialogInterface.OnClickListener {

	final ReportDialogFragment dialogFragment;

	ReportCancelClickListener(ReportDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}

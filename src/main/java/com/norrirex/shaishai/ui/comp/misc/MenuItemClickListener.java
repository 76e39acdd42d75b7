/*
 * Passes a dialog item selection, with the dialog and the chosen index, to the menu fragment's
 * listener. With no listener set, the selection is ignored.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.content.DialogInterface;

class MenuItemClickListener implements DialogInterface.OnClickListener {

	final MenuDialogFragment dialogFragment;

	MenuItemClickListener(MenuDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialogFragment.menuItemClickListener != null) {
			dialogFragment.menuItemClickListener.onMenuItemClick(dialog,
					which);
		}
	}
}

/*
 * Sends a click on a submenu item back to its popup's onItemClick, whose default dismisses the
 * popup.
 */
package com.norrirex.shaishai.ui.comp.actionbar;

import android.view.View;

class SubmenuClickListener implements View.OnClickListener {

	final SimpleSubmenuItem.SubmenuPopup popup;

	SubmenuClickListener(SimpleSubmenuItem.SubmenuPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.onItemClick(v);
	}
}

/*
 * Closes the gift panel when the dim mask behind it is tapped, by calling hide() on the panel
 * view.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import android.view.View;

class PanelCloseClickListener implements View.OnClickListener {

    final SendGiftMgrView mgrView;

    PanelCloseClickListener(SendGiftMgrView mgrView) {
        this.mgrView = mgrView;
    }

    @Override
    public void onClick(View v) {
        mgrView.hide();
    }
}

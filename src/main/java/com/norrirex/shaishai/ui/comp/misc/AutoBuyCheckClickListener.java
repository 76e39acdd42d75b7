/*
 * Forwards a click on another view to the fragment's no-remind checkbox, so the checkbox toggles
 * and runs its own click handling as if tapped directly.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.view.View;

class AutoBuyCheckClickListener implements View.OnClickListener {

    final AutoBuyHintDialogFragment fragment;

    AutoBuyCheckClickListener(AutoBuyHintDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.noRemindCheckBox.performClick();
    }
}

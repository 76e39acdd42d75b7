package com.norrirex.shaishai.ui.comp.misc;

import android.view.View;

class AutoBuyCancelClickListener implements View.OnClickListener {

    final AutoBuyHintDialogFragment fragment;

    AutoBuyCancelClickListener(AutoBuyHintDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            // Passes the checkbox state at click time; dismiss() runs whether or not a listener is set.
            fragment.listener.onCancelled(v, fragment.matrixItem, fragment.noRemindCheckBox.isChecked());
        }
        fragment.dismiss();
    }

}

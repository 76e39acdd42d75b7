package com.norrirex.shaishai.ui.comp.misc;

import android.view.View;

class AutoBuyConfirmClickListener implements View.OnClickListener {

    final AutoBuyHintDialogFragment fragment;

    AutoBuyConfirmClickListener(AutoBuyHintDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            // Passes the checkbox state at click time; dismiss() runs whether or not a listener is set.
            fragment.listener.onConfirm(v, fragment.matrixItem, fragment.noRemindCheckBox.isChecked());
        }
        fragment.dismiss();
    }

}

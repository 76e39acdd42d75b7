/*
 * Sends clicks on the dialog's confirm button to AmountInputDialog.confirmAmount, which does all
 * the validation.
 */
package com.norrirex.shaishai.ui.recharge;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    
    final AmountInputDialog dialog;
    
    ConfirmClickListener(AmountInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.confirmAmount();
    }
}

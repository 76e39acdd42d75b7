/*
 * Passes an amount confirmed in the dialog, already range-checked by confirmAmount, back to the
 * recharge screen, where it becomes the selected custom option.
 */
package com.norrirex.shaishai.ui.recharge;

import android.view.View;

class DialogAmountListener implements AmountInputDialog.AmountListener {
    
    final RechargeActivity.SelectClickListener clickListener;
    
    DialogAmountListener(RechargeActivity.SelectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAmountSelected(View view, int amount) {
        clickListener.selectOtherAmount(amount);
    }
}

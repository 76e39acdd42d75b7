/*
 * Sends clicks on the recharge confirm button to RechargeActivity.submitRecharge, which checks the
 * selection and requests an order.
 */
package com.norrirex.shaishai.ui.recharge;

import android.view.View;

class RechargeClickListener implements View.OnClickListener {
    
    final RechargeActivity activity;
    
    RechargeClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitRecharge();
    }
}

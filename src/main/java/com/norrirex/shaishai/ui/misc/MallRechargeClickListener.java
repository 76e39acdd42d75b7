/*
 * Opens RechargeActivity from the mall screen when the recharge view is clicked, using an intent
 * that carries no extras.
 */
package com.norrirex.shaishai.ui.misc;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.recharge.RechargeActivity;

class MallRechargeClickListener implements View.OnClickListener {

    final MallActivity activity;
    
    MallRechargeClickListener(MallActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        activity.startActivity(intent);
    }

}

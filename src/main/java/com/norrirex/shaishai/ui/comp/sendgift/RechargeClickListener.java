/*
 * Click handler that opens the recharge screen, starting it from the context held by the
 * SendGiftMgrView it was built with.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.recharge.RechargeActivity;

class RechargeClickListener implements View.OnClickListener {

    final SendGiftMgrView mgrView;

    RechargeClickListener(SendGiftMgrView manager) {
        this.mgrView = manager;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mgrView.context, RechargeActivity.class);
        mgrView.context.startActivity(intent);
    }
}

/*
 * Confirm handler for a hint dialog that starts the recharge screen; it reaches the context
 * through the callback's mgrView, so that callback must hold a manager view.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.norrirex.shaishai.ui.recharge.RechargeActivity;

class RechargeHintListener extends CommonHintDialogFragment.CommonHintListenerAdapter {

    final SendGiftMgrView.CreditBalanceCallback owner;

    RechargeHintListener(SendGiftMgrView.CreditBalanceCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onConfirm(View view, boolean checked) {
        Intent intent = new Intent(owner.mgrView.context,
                RechargeActivity.class);
        owner.mgrView.context.startActivity(intent);
    }

}

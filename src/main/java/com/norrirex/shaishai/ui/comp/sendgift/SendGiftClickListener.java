/*
 * Send button handler for the gift panel: it checks the selected item, the typed count and the
 * target model id, marks the SendGiftMgrView as sending, notifies its sendListener, then starts
 * either a flower task or a gift task. Each failed check shows a toast and returns before any
 * state changes.
 */
package com.norrirex.shaishai.ui.comp.sendgift;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.model.gift.SendFlowerTask;
import com.norrirex.shaishai.model.gift.SendGiftTask;
import com.norrirex.shaishai.util.ToastUtils;

class SendGiftClickListener implements View.OnClickListener {

    final SendGiftMgrView mgrView;

    SendGiftClickListener(SendGiftMgrView manager) {
        this.mgrView = manager;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps while a send is in progress; the flag is set further down and this handler
        // never clears it.
        if (mgrView.sending) return;
        MatrixItem item = mgrView.getSelectedItem();
        if (item == null) {
            ToastUtils.showToastRes(mgrView.context, R.string.send_gift_select_gift_alert);
            return;
        }
        String countStr = mgrView.sendCountEdit.getText().toString();
        // Empty or non-numeric text leaves count at 0, so it hits the count alert below; for
        // example "" and "abc" both give 0, while "-3" parses but is rejected by the same check.
        int count = 0;
        try {
            count = Integer.parseInt(countStr);
        } catch (Exception e) {
        }
        if (count <= 0) {
            ToastUtils.showToastRes(mgrView.context, R.string.send_gift_select_count_alert);
            return;
        }
        int modelId = mgrView.getModelIdToSendGift();
        if (modelId <= 0) {
            ToastUtils.showToastRes(mgrView.context, R.string.send_gift_select_model_alert);
            return;
        }
        int itemId = item.getId();
        // Set only after every check has passed, so a rejected tap never blocks later ones.
        mgrView.sending = true;
        if (mgrView.sendListener != null) {
            mgrView.sendListener.onSendStart(item, count, modelId);
        }
        if (itemId == MatrixItem.ID_FLOWER) {
            // item id 1 is sent through the flower task
            SendFlowerTask.SendFlowerParams params = new SendFlowerTask.SendFlowerParams();
            params.count = count;
            params.modelId = modelId;
            mgrView.sendFlowerTask = new SendFlowerTask(mgrView.context, mgrView.sendGiftCallback);
            mgrView.sendFlowerTask.execute(params);
        } else {
            SendGiftTask.SendGiftParams params = new SendGiftTask.SendGiftParams();
            params.itemId = item.getId();
            params.itemCount = count;
            params.modelId = modelId;
            // Gift results go to creditBalanceCallback, while flower results go to
            // sendGiftCallback.
            mgrView.sendGiftTask = new SendGiftTask(mgrView.context, mgrView.creditBalanceCallback);
            mgrView.sendGiftTask.execute(params);
        }
    }
}

/*
 * Runs the blocking PayTask.pay call for one order string on a worker thread. It then posts the
 * raw result string to the activity's PayResultHandler, which parses it on the main thread.
 */
package com.norrirex.shaishai.ui.recharge;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable {

    final RechargeActivity.OrderCallback orderCallback;
    private final String payInfo;
    
    PayRunnable(RechargeActivity.OrderCallback orderCallback, String payInfo) {
        this.orderCallback = orderCallback;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(orderCallback.activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(payInfo);
        
        Message msg = new Message();
        // PayResultHandler acts only on what == 1; any other value would be ignored.
        msg.what = 1;
        msg.obj = result;
        orderCallback.activity.payResultHandler.sendMessage(msg);
    }
}

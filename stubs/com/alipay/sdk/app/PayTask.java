// Stand-in for the Alipay SDK's payment call (no payment service here): every payment answers unpaid,
// as cancelled by the user. Only test code (in this package) may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static String testAnswer;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return testAnswer != null ? testAnswer : "resultStatus={6001};memo={payment cancelled};result={}";
    }
}

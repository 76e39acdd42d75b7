/*
 * Checks that PayResult splits a payment answer into a status and a result. The first test parses
 * a real PayTask answer and only requires a status other than "9000". The second parses a written
 * answer and expects status "9000" and the result text.
 */
package com.norrirex.shaishai.payment.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A payment through the Alipay stand-in reads back as not paid; a paid answer reads as "9000" with its result. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void alipayAnswersUnpaid() {
        String raw = new PayTask(Robolectric.setupActivity(Activity.class)).pay("out_trade_no=\"1\"&total_fee=\"6\"");
        assertNotEquals("9000", new PayResult(raw).getResultStatus());
    }

    @Test
    public void paidAnswerGivesStatusAndResult() {
        // The braces around each field are dropped, so result={...} yields the inner text with its
        // quotes kept.
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"2088\"&success=\"true\"", paid.getResult());
    }
}

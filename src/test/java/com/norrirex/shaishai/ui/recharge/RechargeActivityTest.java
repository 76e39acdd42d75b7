/*
 * Logs a user in and takes the gift bag, then opens the recharge screen and waits for the balance
 * of 20. Choosing 50 and confirming goes through an order whose payment comes back unpaid. The
 * test expects the recharge-failed toast and an unchanged balance text.
 */
package com.norrirex.shaishai.ui.recharge;

import static com.norrirex.shaishai.TestAccounts.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.TestAccounts;
import com.norrirex.shaishai.model.ApiTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A recharge goes through an order and the Alipay stand-in, which answers unpaid: the balance stays. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    @Test
    public void unpaidRechargeKeepsTheBalance() throws Exception {
        TestAccounts.logIn("充值者");
        TestAccounts.takeGiftBag(server, 13800000001L);
        final RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        final TextView balance = (TextView) activity.findViewById(R.id.text_recharge_balance);
        // The balance is shown only after it loads in the background, so it is awaited.
        await(() -> "20".equals(balance.getText().toString()));

        activity.findViewById(R.id.text_recharge_select_50).performClick();
        activity.findViewById(R.id.button_recharge_confirm).performClick();
        final String failed = activity.getString(R.string.recharge_failed);
        // The failure toast shows the reply was handled, so the balance checked next is the final
        // one.
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid order must leave the balance at the gift bag's 20.
        assertEquals("20", balance.getText().toString());
    }
}

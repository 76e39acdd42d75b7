/*
 * Logs in a VIP, takes the gift bag, and buys item 11 twice with BuyHoldItemTask. It then waits
 * until VipAccountActivity shows the expected item names and counts.
 */
package com.norrirex.shaishai.ui.hold.mine;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.until;

import com.norrirex.shaishai.TestAccounts;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.gift.BuyHoldItemTask;
import com.norrirex.shaishai.ui.ScreenHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The VIP's items screen shows every item held, several to a row. */
@RunWith(RobolectricTestRunner.class)
public class VipAccountActivityTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    @Test
    public void showsEveryHeldItem() throws Exception {
        TestAccounts.logIn("vip");
        TestAccounts.takeGiftBag(api, 13800000003L);
        BuyHoldItemTask.BuyHoldItemParams buy = new BuyHoldItemTask.BuyHoldItemParams();
        buy.itemId = 11;
        buy.itemCount = 2;
        buy.saleType = 1;
        // finish completes the purchase before the screen is built, so the first load already
        // holds both kinds of item.
        ApiTestServer.finish(new BuyHoldItemTask(app(), new ApiTestServer.Result<>()).execute(buy));

        VipAccountActivity account = Robolectric.buildActivity(VipAccountActivity.class).setup().get();
        // containsAll ignores order and position, so this checks that the names and counts appear
        // but not that each count sits beside its name.
        until(() -> ScreenHost.texts(account).containsAll(Arrays.asList("鲜花", "10", "棒棒糖", "2")));
    }
}

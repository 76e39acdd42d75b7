/*
 * Checks how a VIP's credit, starcoin and gift bag are spent on gifts, and what the receiving
 * model then sees in her bank. Mia registers and signs the model contract. Victor registers after
 * her and validates a mobile number with the SMS code the server issued, which fills his gift bag.
 * As Victor, the test buys and sends gifts until his credit and starcoin run out and tries too
 * many flowers. It then switches back to Mia to read her bank.
 */
package com.norrirex.shaishai.model.gift;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.sms.SmsCodeTask;
import com.norrirex.shaishai.model.user.SetMobileTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A vip's gift bag, buying a gift with credit, sending gifts and flowers to a model, and the model's bank. */
@RunWith(RobolectricTestRunner.class)
public class GiftWealthTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    /**
     * Reads the logged-in user's wealth as the server reports it.
     */
    private static Wealth wealth() throws Exception {
        Result<ApiResult<Wealth>> result = new Result<>();
        return result.of(new WealthTask(app(), result).execute()).getData();
    }

    /**
     * Returns the whole ApiResult, not only its data, so a purchase that yields nothing can still
     * be inspected. Always asks for one item.
     */
    private static ApiResult<BuyHoldItemTask.BuyHoldItemResult> buy(int itemId, int saleType) throws Exception {
        BuyHoldItemTask.BuyHoldItemParams params = new BuyHoldItemTask.BuyHoldItemParams();
        params.itemId = itemId;
        params.itemCount = 1;
        params.saleType = saleType;
        Result<ApiResult<BuyHoldItemTask.BuyHoldItemResult>> result = new Result<>();
        return result.of(new BuyHoldItemTask(app(), result).execute(params));
    }

    /**
     * Sends one item of itemId to the model and returns the reply data, whose credit and wealth
     * the test reads.
     */
    private static SendGiftTask.SendGiftResult gift(int modelId, int itemId) throws Exception {
        SendGiftTask.SendGiftParams params = new SendGiftTask.SendGiftParams();
        params.modelId = modelId;
        params.itemId = itemId;
        params.itemCount = 1;
        Result<ApiResult<SendGiftTask.SendGiftResult>> result = new Result<>();
        return result.of(new SendGiftTask(app(), result).execute(params)).getData();
    }

    @Test
    public void giftsCostWealthAndReachTheModel() throws Exception {
        // Mia signs the contract while she is still logged in, so she is the model. Registering
        // Victor then makes him the user for the steps that follow.
        ApiTestServer.Account mia = ApiTestServer.register("Mia");
        server.signContract(13800000001L);
        ApiTestServer.register("Victor");
        SmsCodeTask.SmsCodeRequest sms = new SmsCodeTask.SmsCodeRequest();
        sms.action = "register";
        sms.mobile = "13900000009";
        Result<ApiResult<SmsCodeTask.SmsCodeResult>> sent = new Result<>();
        sent.of(new SmsCodeTask(app(), sent).execute(sms));
        SetMobileTask.SetMobileRequest mobile = new SetMobileTask.SetMobileRequest();
        mobile.action = "register";
        mobile.mobile = sms.mobile;
        // server.server is the rule's ApiServer. smsCode reads the code it issued for this action
        // and number, so the SmsCodeTask above must run first.
        mobile.sval = server.server.smsCode("register", 13900000009L);
        Result<ApiResult<SetMobileTask.SetMobileResult>> validated = new Result<>();
        // Validating the mobile is what fills Victor's gift bag: the reply shows 100 credit.
        assertEquals(100, validated.of(new SetMobileTask(app(), validated).execute(mobile)).getData().giftbag.getCredit());
        // Victor starts with 20 starcoin, which is exactly the price of one perfume below.
        assertEquals(20, wealth().getStarcoin());

        // A chocolate costs 100 credit (or 5 starcoin): the first is bought, the second is too dear.
        assertEquals(0, buy(12, 1).getData().wealth.getCredit());
        // With credit at 0, the second purchase still returns data, but with an item count of 0
        // rather than an error.
        assertEquals(0, buy(12, 1).getData().itemcount);

        int miaId = mia.user.getId();
        // Item 12 is the chocolate Victor now holds; a positive credit in the reply means the gift
        // went through.
        assertTrue(gift(miaId, 12).credit > 0); // the held chocolate
        SendGiftTask.SendGiftResult perfume = gift(miaId, 13); // 20 starcoin
        assertTrue(perfume.credit > 0);
        // The perfume takes all 20 starcoin.
        assertEquals(0, perfume.wealth.getStarcoin());
        assertEquals(0, gift(miaId, 13).credit); // no starcoin left: nothing sent

        SendFlowerTask.SendFlowerParams flowers = new SendFlowerTask.SendFlowerParams();
        flowers.modelId = miaId;
        flowers.count = 11; // the gift bag held 10
        Result<ApiResult<SendFlowerTask.SendFlowerResult>> tooMany = new Result<>();
        // The refusal comes back as errno 403 on the reply, not as a failed task.
        assertEquals(403, tooMany.of(new SendFlowerTask(app(), tooMany).execute(flowers)).getErrno());

        // Back as Mia: her bank lists two items and two gifts, for the chocolate and the perfume.
        // The failed perfume and the refused flowers add nothing, and users[0] is the giver,
        // Victor.
        mia.use();
        ListModelBankTask.ListModelBankParams bank = new ListModelBankTask.ListModelBankParams();
        bank.mid = miaId;
        bank.limit = 10;
        Result<ApiResult<ListModelBankTask.ModelBankListResult>> received = new Result<>();
        ListModelBankTask.ModelBankListResult list = received.of(new ListModelBankTask(app(), received).execute(bank))
                .getData();
        assertEquals(2, list.bankitems.length);
        assertEquals(2, list.gifts.length);
        assertEquals("Victor", list.users[0].getName());
    }
}

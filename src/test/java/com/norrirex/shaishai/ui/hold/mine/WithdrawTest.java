/*
 * Builds a model with earnings and withdraws all of them in two steps from ModelAccountActivity.
 * Six fans each send one gift, so the balance starts at 120. A cash withdrawal of 100 passes
 * through the bank-info screen and leaves 20, then a starcoin withdrawal of 20 leaves 0. The
 * withdraw helper opens the header's dialog, picks an option and builds the started screen from
 * its intent. Each step returns to the account through ProfileEditTest's back helper and polls the
 * balance.
 */
package com.norrirex.shaishai.ui.hold.mine;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.back;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.press;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.pressFinish;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.stored;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.text;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.TestAccounts;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.gift.SendGiftTask;
import com.norrirex.shaishai.ui.profile.ModelBankInfoActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A model withdraws cash and starcoin from the header of her gift account. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    @After
    public void waitOutClickThrottle() throws Exception {
        // Sleeps 800 ms after each test, before the next one can click anything.
        Thread.sleep(800);
    }

    /** Picks the option in the header's withdraw dialog and opens the screen it starts. */
    private static <T extends Activity> T withdraw(ModelAccountActivity account, int option, Class<T> screen) {
        account.findViewById(R.id.button_model_account_withdraw).performClick();
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The started intent is built into a live activity so the test can drive the next screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void cashAndStarcoinAreWithdrawn() throws Exception {
        ApiTestServer.Account model = ApiTestServer.register("mo");
        // Signs the contract for mo, the account registered just before.
        api.signContract(13900001000L);
        // Six fans send a perfume each from their gift bag's starcoin: 6 x 200 value, 120 revenue.
        for (int i = 1; i <= 6; i++) {
            ApiTestServer.register("fan" + i);
            // Each fan's mobile is the model's plus i, so 13900001001 to 13900001006, all distinct
            // from hers.
            TestAccounts.takeGiftBag(api, 13900001000L + i);
            SendGiftTask.SendGiftParams gift = new SendGiftTask.SendGiftParams();
            gift.modelId = model.user.getId();
            gift.itemId = 13;
            gift.itemCount = 1;
            ApiTestServer.finish(new SendGiftTask(app(), new ApiTestServer.Result<>()).execute(gift));
        }
        // Switches back to the model after the fans, so the account screen and the stored profile
        // are hers.
        model.use();
        ModelAccountActivity account = Robolectric.buildActivity(ModelAccountActivity.class,
                new Intent().putExtra("extra_user_profile", stored())).setup().get();
        // The balance view may not be in the tree until the header loads, hence the null check
        // before reading its text.
        until(() -> account.findViewById(R.id.text_model_account_balance) != null
                && "120".equals(text(account, R.id.text_model_account_balance)));

        // Cash asks for the bank first, then goes through.
        WithdrawCashActivity cash = withdraw(account, R.id.withdraw_option_bank, WithdrawCashActivity.class);
        until(() -> text(cash, R.id.text_withdraw_cash_goldbean_balance).equals("120"));
        ((EditText) cash.findViewById(R.id.edit_withdraw_cash_count)).setText("100");
        press(cash);
        Intent bank = shadowOf(cash).getNextStartedActivity();
        assertEquals(ModelBankInfoActivity.class.getName(), bank.getComponent().getClassName());
        // The bank screen's OK result is delivered by hand with the stored profile, which lets the
        // cash withdrawal go on.
        shadowOf(cash).receiveResult(bank, Activity.RESULT_OK, new Intent().putExtra("extra_user_profile", stored()));
        // The amount field leaves the tree once the success view replaces the form.
        until(() -> cash.findViewById(R.id.edit_withdraw_cash_count) == null);
        pressFinish(cash);
        back(account, cash);
        // 120 minus the 100 withdrawn leaves 20 on the account header.
        until(() -> "20".equals(text(account, R.id.text_model_account_balance)));

        WithdrawStarcoinActivity starcoin = withdraw(account, R.id.withdraw_option_starcoin, WithdrawStarcoinActivity.class);
        until(() -> text(starcoin, R.id.text_withdraw_starcoin_total).equals("20"));
        ((EditText) starcoin.findViewById(R.id.edit_withdraw_starcoin_count)).setText("20");
        press(starcoin);
        // Success is detected by the success view appearing in the same activity.
        until(() -> starcoin.findViewById(R.id.text_withdraw_success_wealth_starcoin) != null);
        assertEquals("20", text(starcoin, R.id.text_withdraw_success_wealth_starcoin));
        pressFinish(starcoin);
        back(account, starcoin);
        // 20 minus the 20 withdrawn leaves 0.
        until(() -> "0".equals(text(account, R.id.text_model_account_balance)));
    }
}

/*
 * Walks a signed model from the profile into the contract screen, then through the contact editor
 * and the bank editor. The bank is chosen in a picker, and the bank submit needs an SMS code. Each
 * editor's result is handed back to the contract screen with back(). The helpers that open
 * editors, press the finish action, wait and read the server's stored profile all come from
 * ProfileEditTest. The test checks both the screens' text and the ModelEx the server stored.
 */
package com.norrirex.shaishai.ui.profile;

import static com.norrirex.shaishai.ui.profile.ProfileEditTest.back;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.open;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.openProfile;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.pressFinish;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.stored;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.find;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.text;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.throttledClick;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Bank;
import com.norrirex.shaishai.entity.ModelEx;
import com.norrirex.shaishai.model.ApiTestServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A signed model opens the contract from the profile and enters its contact and bank details. */
@RunWith(RobolectricTestRunner.class)
public class ModelContractTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    /**
     * Waits out the 800 ms click throttle so the first click of the next test is not dropped.
     */
    @After
    public void waitOutClickThrottle() throws Exception {
        Thread.sleep(800);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void contactAndBankInfoAreEntered() throws Exception {
        ApiTestServer.register("lily");
        // The bank SMS code below is looked up under this same number, so signing and the bank
        // submit must use one mobile.
        api.signContract(13900003333L);
        // Opening the contract panel from the profile returns the built contract screen; each
        // editor below is opened from it the same way.
        ModelContractActivity contract = open(openProfile(), R.id.panel_mine_profile_model_contract, ModelContractActivity.class);

        ModelContactInfoActivity contact = open(contract, R.id.panel_model_contract_qq, ModelContactInfoActivity.class);
        type(contact, R.id.edit_model_contact_qq, "20002");
        type(contact, R.id.edit_model_contact_wechat, "lily_w");
        pressFinish(contact);
        // The contact editor's result reaches the contract screen only through back(). Without it,
        // the QQ text would not be updated.
        back(contract, contact);
        assertEquals("20002", text(contract, R.id.text_model_contract_qq));

        ModelBankInfoActivity bank = open(contract, R.id.panel_model_contract_bank, ModelBankInfoActivity.class);
        BankSelectActivity select = open(bank, R.id.panel_model_bank_name, BankSelectActivity.class);
        // Bank rows carry Bank objects as tags. The row whose id is 3 is picked, and its name is
        // what the bank and contract screens must then show.
        find(select.getWindow().getDecorView(), v -> v.getTag() instanceof Bank && ((Bank) v.getTag()).id == 3).performClick();
        back(bank, select);
        assertEquals("中国银行", text(bank, R.id.text_model_bank_name));
        type(bank, R.id.edit_model_bank_card, "6222020200112233");
        // throttledClick sleeps first, because the bank row was clicked just before and a click
        // within 800 ms would be ignored.
        throttledClick(bank.findViewById(R.id.button_model_bank_smscode));
        until(() -> api.server.smsCode("submit_bankinfo", 13900003333L) != null);
        // until() above made sure the code exists, so the field gets a real code and not null.
        type(bank, R.id.edit_model_bank_smscode, api.server.smsCode("submit_bankinfo", 13900003333L));
        pressFinish(bank);
        back(contract, bank);
        assertEquals("中国银行", text(contract, R.id.text_model_contract_bank));

        // stored() asks the server again, so these asserts check what was saved and not only what
        // the screens show.
        ModelEx stored = stored().getModelEx();
        assertEquals("20002", stored.getQq());
        assertEquals("lily_w", stored.getWechat());
        assertEquals("中国银行", stored.getBank());
        assertEquals("6222020200112233", stored.getBankCardNo());
    }
}

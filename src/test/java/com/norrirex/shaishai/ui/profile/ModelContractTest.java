package com.norrirex.shaishai.ui.profile;

import static com.norrirex.shaishai.ui.profile.ProfileEditTest.pressFinish;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.stored;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.tagged;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.throttledClick;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

/** A signed model edits the contract's contact and bank details (ModelContractActivity's panels). */
@RunWith(RobolectricTestRunner.class)
public class ModelContractTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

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
        api.signContract(13900003333L);
        Intent intent = new Intent().putExtra("extra_user_profile", stored());
        ModelContractActivity contract = Robolectric.buildActivity(ModelContractActivity.class, intent).setup().get();

        contract.findViewById(R.id.panel_model_contract_qq).performClick();
        Intent contactIntent = shadowOf(contract).getNextStartedActivity();
        ModelContactInfoActivity contact = Robolectric.buildActivity(ModelContactInfoActivity.class, contactIntent).setup().get();
        type(contact, R.id.edit_model_contact_qq, "20002");
        type(contact, R.id.edit_model_contact_wechat, "lily_w");
        pressFinish(contact);
        shadowOf(contract).receiveResult(contactIntent, Activity.RESULT_OK, shadowOf(contact).getResultIntent());
        assertEquals("20002", ((TextView) contract.findViewById(R.id.text_model_contract_qq)).getText().toString());

        contract.findViewById(R.id.panel_model_contract_bank).performClick();
        Intent bankIntent = shadowOf(contract).getNextStartedActivity();
        ModelBankInfoActivity bank = Robolectric.buildActivity(ModelBankInfoActivity.class, bankIntent).setup().get();
        bank.findViewById(R.id.panel_model_bank_name).performClick();
        Intent selectIntent = shadowOf(bank).getNextStartedActivity();
        BankSelectActivity select = Robolectric.buildActivity(BankSelectActivity.class, selectIntent).setup().get();
        tagged(select.getWindow().getDecorView(), t -> t instanceof Bank && ((Bank) t).id == 3).performClick();
        shadowOf(bank).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        type(bank, R.id.edit_model_bank_card, "6222020200112233");
        throttledClick(bank.findViewById(R.id.button_model_bank_smscode));
        until(() -> api.server.smsCode("submit_bankinfo", 13900003333L) != null);
        type(bank, R.id.edit_model_bank_smscode, api.server.smsCode("submit_bankinfo", 13900003333L));
        pressFinish(bank);

        ModelEx stored = stored().getModelEx();
        assertEquals("20002", stored.getQq());
        assertEquals("lily_w", stored.getWechat());
        assertEquals("3", stored.getBank());
        assertEquals("6222020200112233", stored.getBankCardNo());
    }
}

/*
 * Tests ContractActivity through its submit listener against ApiTestServer. The open helper loads
 * the user's profile with GetUserProfileTask, passes it as the screen's extra and fills name, QQ
 * and WeChat, leaving mobile and SMS to each test. The submit helper triggers the listener and
 * waits for the screen to finish with RESULT_OK and a signed model user. Three cases run: a new
 * user who requests and types the server's SMS code; a woman whose mobile from the gift bag hides
 * the SMS panel; and a submit on a screen built without a profile extra, which must toast that a
 * mobile is needed.
 */
package com.norrirex.shaishai.ui.hold.mine;

import static com.norrirex.shaishai.ui.profile.MobileValidateActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.TestAccounts;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.user.GetUserProfileTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Signing the model contract: the SMS code is asked for, unless the mobile is validated, and the signed user returns. */
@RunWith(RobolectricTestRunner.class)
public class ContractActivityTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    /** Opens the contract screen as UserProfileActivity's contract panel opens it, for the user logged in now. */
    private static ContractActivity open(int userId) throws Exception {
        GetUserProfileTask.UserProfileParams params = new GetUserProfileTask.UserProfileParams();
        params.userId = userId;
        ApiTestServer.Result<ApiResult<UserProfile>> profile = new ApiTestServer.Result<>();
        // The profile fetch runs to completion before the screen is built, so its data is ready to
        // travel as extra_user_profile.
        profile.of(new GetUserProfileTask(ApiTestServer.app(), profile).execute(params));
        ContractActivity activity = Robolectric.buildActivity(ContractActivity.class,
                new Intent().putExtra("extra_user_profile", profile.value.getData())).setup().get();
        ((EditText) activity.findViewById(R.id.edit_contract_name)).setText("Signer");
        ((EditText) activity.findViewById(R.id.edit_contract_qq)).setText("10001");
        ((EditText) activity.findViewById(R.id.edit_contract_wechat)).setText("signer_wx");
        return activity;
    }

    /** Submits the form and returns the signed user the screen hands back. */
    private static User submit(ContractActivity activity) throws Exception {
        // onFinish is called directly with null instead of clicking a view, which runs the
        // listener's submit path without a real click.
        new ContractSubmitClickListener(activity).onFinish(null);
        // The screen finishes only after the server answers, so the test waits for isFinishing
        // before reading the result.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned user must be both a model and signed; either check failing fails every test
        // that submits.
        User signed = shadowOf(activity).getResultIntent().getParcelableExtra("extra_sign_contract_user");
        assertTrue(signed.isModel());
        assertTrue(signed.isContractSigned());
        return signed;
    }

    @Test
    public void signContract() throws Exception {
        ApiServer server = api.server;
        // register makes the new user the acting account and returns it, and its id selects the
        // profile the screen receives.
        ContractActivity activity = open(ApiTestServer.register("signer").user.getId());
        ((EditText) activity.findViewById(R.id.edit_contract_mobile)).setText("13800000002");
        activity.findViewById(R.id.button_contract_smscode).performClick();
        // The SMS request answers asynchronously. The test polls the code the server recorded for
        // the contract purpose and this mobile, then types that same code.
        await(() -> server.smsCode("contract", 13800000002L) != null);
        ((EditText) activity.findViewById(R.id.edit_contract_smscode)).setText(server.smsCode("contract", 13800000002L));
        submit(activity);
    }

    /** A woman registers as a model who hasn't signed: her photo asks her to sign, and her validated mobile signs. */
    @Test
    public void aWomanWhoPublishesSignsWithHerValidatedMobile() throws Exception {
        // The second argument gives a user who is already a model but unsigned, as the two asserts
        // after it check.
        User woman = ApiTestServer.register("signer", 2).user;
        assertTrue(woman.isModel());
        assertFalse(woman.isContractSigned());
        // This is the only step in the test that gives her a mobile, and with it the contract
        // screen hides the SMS panel.
        TestAccounts.takeGiftBag(api, 13800000003L);
        // The publish result's flag goes from 1 before signing to 0 after, the change that shows
        // the contract took effect on the server.
        assertEquals(1, ApiTestServer.publish("hi").getData().flag);

        ContractActivity activity = open(woman.getId());
        assertEquals(View.GONE, activity.findViewById(R.id.panel_contract_smscode).getVisibility());
        submit(activity);
        assertEquals(0, ApiTestServer.publish("signed").getData().flag);
    }

    /** Submitted before the screen's own profile fetch has answered: the mobile is asked for. */
    @Test
    public void submittingBeforeTheProfileLoadsAsksForTheMobile() throws Exception {
        ApiTestServer.register("signer");
        // Built with no intent extra, so the screen holds no profile when the listener runs right
        // after resume.
        ContractActivity activity = Robolectric.buildActivity(ContractActivity.class).create().start().resume().get();
        ((EditText) activity.findViewById(R.id.edit_contract_name)).setText("Signer");
        ((EditText) activity.findViewById(R.id.edit_contract_qq)).setText("10001");
        ((EditText) activity.findViewById(R.id.edit_contract_wechat)).setText("signer_wx");
        new ContractSubmitClickListener(activity).onFinish(null);
        // No submission happens; the only result checked is the toast asking for a mobile.
        assertEquals(activity.getString(R.string.sign_contract_alert_need_mobile), ShadowToast.getTextOfLatestToast());
    }
}

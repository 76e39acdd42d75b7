package com.norrirex.shaishai.ui.hold.mine;

import static com.norrirex.shaishai.ui.profile.MobileValidateActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norrirex.shaishai.R;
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

import apiserver.ApiServer;

/** Signing the model contract: the SMS code is asked for and the signed user returns. */
@RunWith(RobolectricTestRunner.class)
public class ContractActivityTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    @Test
    public void signContract() throws Exception {
        ApiServer server = api.server;
        GetUserProfileTask.UserProfileParams params = new GetUserProfileTask.UserProfileParams();
        params.userId = ApiTestServer.register("signer").user.getId();
        ApiTestServer.Result<ApiResult<UserProfile>> profile = new ApiTestServer.Result<>();
        profile.of(new GetUserProfileTask(ApiTestServer.app(), profile).execute(params));
        // opened as UserProfileActivity's contract panel opens it
        ContractActivity activity = Robolectric.buildActivity(ContractActivity.class,
                new Intent().putExtra("extra_user_profile", profile.value.getData())).setup().get();

        ((EditText) activity.findViewById(R.id.edit_contract_name)).setText("Signer");
        ((EditText) activity.findViewById(R.id.edit_contract_qq)).setText("10001");
        ((EditText) activity.findViewById(R.id.edit_contract_wechat)).setText("signer_wx");
        ((EditText) activity.findViewById(R.id.edit_contract_mobile)).setText("13800000002");
        activity.findViewById(R.id.button_contract_smscode).performClick();
        await(() -> server.smsCode("contract", 13800000002L) != null);
        ((EditText) activity.findViewById(R.id.edit_contract_smscode)).setText(server.smsCode("contract", 13800000002L));

        new ContractSubmitClickListener(activity).onFinish(null);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        User signed = shadowOf(activity).getResultIntent().getParcelableExtra("extra_sign_contract_user");
        assertTrue(signed.isModel());
        assertTrue(signed.isContractSigned());
    }
}

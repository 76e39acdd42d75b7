/*
 * Drives the mobile-binding screen in Robolectric against the in-memory server that the
 * ApiTestServer rule provides. The test registers a user, asks for an SMS code, sends a wrong code
 * and then the right one. It checks the toast, the cleared code field and the stored user's
 * validated flag. The await helper polls between clicks because replies come back on other threads
 * and reach the views only when the main looper is idled.
 */
package com.norrirex.shaishai.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.session.UserPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Binding a mobile: the SMS code is asked for, a wrong code is rejected, the right one binds it. */
@RunWith(RobolectricTestRunner.class)
public class MobileValidateActivityTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    /**
     * Polls up to 200 times, 50 ms apart, so about 10 s in all. Each round idles the paused main
     * looper so that callbacks posted by finished tasks run. If the condition still fails after
     * the last round, the final assertTrue fails the test.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void bindMobileWithSmsCode() throws Exception {
        ApiServer server = api.server;
        ApiTestServer.register("binder");
        MobileValidateActivity activity = Robolectric.buildActivity(MobileValidateActivity.class,
                new Intent().putExtra("extra_back_action", 2)).setup().get();
        EditText mobile = (EditText) activity.findViewById(R.id.edit_register_mobile);
        EditText code = (EditText) activity.findViewById(R.id.edit_register_smscode);

        mobile.setText("13800000001");
        activity.findViewById(R.id.button_register_smscode).performClick();
        // The server keeps codes under the action "register" and the number, so a non-null code
        // shows the SMS request reached it.
        await(() -> server.smsCode("register", 13800000001L) != null);

        code.setText("wrong");
        activity.findViewById(R.id.button_register_mobile_confirm).performClick();
        await(() -> activity.getString(R.string.mobile_validation_failed_smscode_incorrect)
                .equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code empties the field and leaves the user unvalidated.
        assertEquals("", code.getText().toString());
        assertFalse(UserPrefs.getUser().isMobileValidated());

        Thread.sleep(850); // the confirm button ignores taps closer than 800 ms
        // The right code is read from the server under the same action and number as the wrong
        // attempt.
        code.setText(server.smsCode("register", 13800000001L));
        activity.findViewById(R.id.button_register_mobile_confirm).performClick();
        await(() -> UserPrefs.getUser().isMobileValidated());
    }
}

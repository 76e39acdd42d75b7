/*
 * Logs in through TestAccounts and checks an IM client exists. It then presses the settings
 * screen's logout button and checks that the login flag, the stored user and the IM client are
 * cleared, after which the screen must finish.
 */
package com.norrirex.shaishai.ui.hold.mine;

import static com.norrirex.shaishai.TestAccounts.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.TestAccounts;
import com.norrirex.shaishai.im.AppSetup;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.session.UserPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen's logout button ends the session, the stored user and the IM session. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    @Test
    public void logOutFromSettings() throws Exception {
        TestAccounts.logIn("告别者");
        assertNotNull(AppSetup.getClient());
        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.button_setting_logout).performClick();
        // These three are asserted right after the click with no wait, so logout must clear them
        // before performClick returns; only the finish is awaited.
        assertFalse(UserPrefs.isLoggedIn());
        assertNull(UserPrefs.getUser());
        assertNull(AppSetup.getClient());
        await(activity::isFinishing);
    }
}

/*
 * Runs third-party login through AccountActivity for QQ and Weibo against the test server.
 * authenticate clicks a login button, runs the auth activity it starts for a result, and hands
 * that result back to the login screen; for a new id, register then fills in UserBoundActivity and
 * hands its result back too. newUserThenExisting runs the whole path twice with the same
 * third-party id: the first pass registers and starts mobile validation, the second, after the
 * user is cleared, logs straight in as the same user and does not. Each test sets its id and token
 * as system properties before the login starts.
 */
package com.norrirex.shaishai.ui.iuc.account;

import static com.norrirex.shaishai.TestAccounts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.im.AppSetup;
import com.norrirex.shaishai.qqapi.QQAuthActivity;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.profile.MobileValidateActivity;
import com.norrirex.shaishai.wbapi.WeiboAuthActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Logging in through QQ and Weibo: a new user registers a name, then logs in again as an existing user. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    @Before
    public void loggedOut() {
        // Clears third-party login state so every test begins with no linked account.
        UserPrefs.clearThirdParty();
    }

    /** Runs the login screen up to the auth screen's answer; returns the login screen. */
    private AccountActivity authenticate(int button, Class<? extends Activity> authClass) throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(button).performClick();
        // The login button must start the auth screen for a result; its class is checked against
        // the one expected for that button.
        ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(authClass.getName(), started.intent.getComponent().getClassName());
        final Activity auth = Robolectric.buildActivity(authClass, started.intent).setup().get();
        // The auth activity finishes on its own once authenticated; only then are its result code
        // and intent passed back.
        await(auth::isFinishing);
        shadowOf(account).receiveResult(started.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        return account;
    }

    private void register(AccountActivity account, String name) throws Exception {
        // For an unknown third-party id the login screen next starts UserBoundActivity for a
        // result.
        ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(UserBoundActivity.class.getName(), started.intent.getComponent().getClassName());
        final UserBoundActivity bound = Robolectric.buildActivity(UserBoundActivity.class, started.intent).setup().get();
        // finishProvider being set means the finish action view exists and can be found.
        await(() -> bound.finishProvider != null);
        View next = bound.findViewById(R.id.text_feed_finish_action);
        TextView error = (TextView) bound.findViewById(R.id.text_user_bound_errmsg);
        EditText nameEdit = (EditText) bound.findViewById(R.id.edit_user_bound_name);
        ((CheckBox) bound.findViewById(R.id.checkbox_user_bound_agree_license)).setChecked(true);
        bound.findViewById(R.id.radio_user_bound_gender_woman).performClick();

        // An empty name and one longer than the limit both keep next disabled; the long one also
        // shows the length error.
        nameEdit.setText("");
        assertFalse(next.isEnabled());
        nameEdit.setText("名字长得超过了十六个字符的一个用户名");
        assertEquals(bound.getString(R.string.oauth_register_name_invalid_length), error.getText().toString());
        assertFalse(next.isEnabled());

        nameEdit.setText(name);
        assertTrue(next.isEnabled());
        Thread.sleep(800); // ClickThrottle drops a click within 800 ms of the last one
        next.performClick();
        await(bound::isFinishing);
        shadowOf(account).receiveResult(started.intent, shadowOf(bound).getResultCode(), shadowOf(bound).getResultIntent());
    }

    private void assertLoggedIn(AccountActivity account, String name) {
        assertTrue(account.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        assertTrue(UserPrefs.isLoggedIn());
        assertEquals(name, UserPrefs.getUserName());
        // The IM client id must equal the user id as a string, so chat is set up for the logged-in
        // user.
        assertEquals(String.valueOf(UserPrefs.getUserId()), AppSetup.getClient().getClientId());
    }

    private static boolean startedMobileValidation(Activity activity) {
        // Drains the whole started-activity queue and reports whether any entry is
        // MobileValidateActivity; since entries are consumed, a later call only sees activities
        // started afterwards.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (MobileValidateActivity.class.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void newUserThenExisting(int button, Class<? extends Activity> authClass, String name) throws Exception {
        AccountActivity account = authenticate(button, authClass);
        register(account, name);
        assertLoggedIn(account, name);
        // Only a freshly registered user is sent to mobile validation.
        assertTrue(startedMobileValidation(account));
        int id = UserPrefs.getUserId();

        // Logs the user out so the second pass has to go through login again.
        UserPrefs.clearUser();
        account = authenticate(button, authClass);
        assertLoggedIn(account, name);
        // The same third-party id must map back to the same user id.
        assertEquals(id, UserPrefs.getUserId());
        assertFalse(startedMobileValidation(account));
    }

    @Test
    public void qqUser() throws Exception {
        // nanoTime makes the QQ id new on every run, so the first pass always registers a new
        // user.
        System.setProperty("qq.openid", "qq-" + System.nanoTime());
        System.setProperty("qq.token", "qq-token");
        newUserThenExisting(R.id.button_qq_login, QQAuthActivity.class, "企鹅用户");
    }

    @Test
    public void weiboUser() throws Exception {
        System.setProperty("weibo.uid", "wb-" + System.nanoTime());
        System.setProperty("weibo.token", "wb-token");
        newUserThenExisting(R.id.button_weibo_login, WeiboAuthActivity.class, "微博用户");
    }
}

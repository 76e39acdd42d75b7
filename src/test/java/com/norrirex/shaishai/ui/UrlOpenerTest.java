/*
 * Calls UrlOpener.openUrl on a plain Activity with one link per scheme and checks each started
 * intent in turn. http and https links give an explicit CommonWebActivity intent with the URL in
 * "common_web_url". A user link gives an implicit intent with the app's VIEW action and the link
 * as its data. A game link starts nothing and shows the need_upgrade_version toast.
 */
package com.norrirex.shaishai.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.web.CommonWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** http and https links open the in-app web page, app links go through the app's VIEW action, unknown ones ask to upgrade. */
@RunWith(RobolectricTestRunner.class)
public class UrlOpenerTest {

    @Test
    public void opensByScheme() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        UrlOpener.openUrl(activity, "http://m.example.com/event.html");
        // getNextStartedActivity removes the intent it returns. Each check therefore sees only the
        // intent from the call just before it, and the final null proves the last call started
        // nothing.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.example.com/event.html", web.getStringExtra("common_web_url"));
        UrlOpener.openUrl(activity, "https://m.example.com/secure.html");
        Intent secure = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), secure.getComponent().getClassName());
        assertEquals("https://m.example.com/secure.html", secure.getStringExtra("common_web_url"));

        UrlOpener.openUrl(activity, "user://12");
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norrirex.shaishai.action.VIEW", app.getAction());
        assertEquals("user://12", app.getDataString());

        UrlOpener.openUrl(activity, "game://1");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.need_upgrade_version), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Starts CommonWebActivity through its static start helper from a plain caller, then builds it
 * from the recorded intent with no user logged in. Through ShadowWebView it checks the URL loaded,
 * the page title shown in the custom action bar, and that a followed link loads in the same view.
 * Robolectric's WebView fetches nothing, so the test calls the registered clients' callbacks by
 * hand.
 */
package com.norrirex.shaishai.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.jaldezo.toolkit.ui.custom.ProgressWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** CommonWebActivity.start opens the page without a login, and the page title goes to the bar. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    @Test
    public void startShowsPageWithTitleInBar() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        CommonWebActivity.start(caller, "http://m.example.com/help.html");
        Intent intent = shadowOf(caller).getNextStartedActivity();

        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        // The screen stays open without a login.
        assertFalse(activity.isFinishing());
        ProgressWebView webView = (ProgressWebView) activity.findViewById(R.id.common_webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://m.example.com/help.html", shadow.getLastLoadedUrl());

        // Calls the chrome client the activity registered, as a real page load would.
        shadow.getWebChromeClient().onReceivedTitle(webView, "帮助中心");
        TextView title = (TextView) activity.customActionBar.findViewById(R.id.text_custom_actionbar_title);
        assertEquals("帮助中心", title.getText().toString());

        // Links stay in the view.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://m.example.com/faq.html");
        assertEquals("http://m.example.com/faq.html", shadow.getLastLoadedUrl());
    }
}

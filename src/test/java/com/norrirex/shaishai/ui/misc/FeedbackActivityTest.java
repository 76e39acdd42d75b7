/*
 * Sends feedback from FeedbackActivity through the test server as a logged-in user: the send
 * action stays disabled while empty, a text of only blanks is refused with a toast and no
 * submission, and real text with a QQ number is sent and confirmed.
 */
package com.norrirex.shaishai.ui.misc;

import static com.norrirex.shaishai.TestAccounts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.TestAccounts;
import com.norrirex.shaishai.model.ApiTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback is sent to the server; a text of blanks is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    @Test
    public void sendFeedback() throws Exception {
        TestAccounts.logIn("反馈者");
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The send action view exists only once sendActionProvider is set.
        await(() -> activity.sendActionProvider != null);
        View send = activity.findViewById(R.id.text_feed_finish_action);
        assertFalse(send.isEnabled());

        // A blanks-only text makes the click go through but be refused; submitting staying false
        // shows nothing was sent.
        activity.descEdit.setText("   ");
        send.performClick();
        assertEquals(activity.getString(R.string.feedback_alert_without_content), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.submitting);

        activity.descEdit.setText("希望能加夜间模式");
        activity.qqEdit.setText("10001");
        Thread.sleep(800); // ClickThrottle drops a second click within 800 ms
        send.performClick();
        // submitting drops back to false when the server has answered.
        await(() -> !activity.submitting);
        assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }
}

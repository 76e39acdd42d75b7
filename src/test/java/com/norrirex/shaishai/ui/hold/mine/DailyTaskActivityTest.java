/*
 * Registers a user, records a QQ share with ShareTask, and opens DailyTaskActivity. The share task
 * must offer its draw button while the flower task offers its goto button. Drawing the reward
 * swaps in the has-drawn button, and WealthTask then reads the user's credit back from the server.
 * The flower task's goto starts HoldActivity.
 */
package com.norrirex.shaishai.ui.hold.mine;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.dailytask.ShareTask;
import com.norrirex.shaishai.model.gift.WealthTask;
import com.norrirex.shaishai.ui.comp.share.SharePlatformDialog;
import com.norrirex.shaishai.ui.hold.HoldActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The daily tasks show what is done; a done task's reward is drawn, an open one leads to the feed. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskActivityTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    @Test
    public void sharedTaskRewardIsDrawn() throws Exception {
        ApiTestServer.register("lily");
        // finish runs the share to its end before the screen is built, so the screen's first load
        // already sees that task as done.
        ApiTestServer.finish(new ShareTask(app(), new ApiTestServer.Result<>()).execute(SharePlatformDialog.SharePlatform.QQ));
        DailyTaskActivity tasks = Robolectric.buildActivity(DailyTaskActivity.class).setup().get();
        View share = tasks.findViewById(R.id.panel_daily_task_share);
        View flower = tasks.findViewById(R.id.panel_daily_task_flower);
        // The task states arrive from the server after setup, so the draw button is polled for;
        // the flower button is read once that load has shown.
        until(() -> share.findViewById(R.id.button_daily_task_draw_reward).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, flower.findViewById(R.id.button_daily_task_goto).getVisibility());

        share.findViewById(R.id.button_daily_task_draw_reward).performClick();
        until(() -> share.findViewById(R.id.button_daily_task_has_drawn).getVisibility() == View.VISIBLE);
        ApiTestServer.Result<ApiResult<Wealth>> wealth = new ApiTestServer.Result<>();
        // The credit is read from the server, not the screen; 10 is what this new account must
        // hold after the single draw.
        assertEquals(10, wealth.of(new WealthTask(app(), wealth).execute()).getData().getCredit());

        flower.findViewById(R.id.button_daily_task_goto).performClick();
        // Only the started intent's class is checked; the feed screen is not launched.
        assertEquals(HoldActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
    }
}

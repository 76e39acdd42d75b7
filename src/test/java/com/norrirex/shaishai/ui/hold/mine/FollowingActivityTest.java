/*
 * Registers ann and bea, then fan, who follows both with FollowTask, so the following list opened
 * next is fan's. The test waits for the title to show a count of two and for at least one
 * FollowingItemView. It then finds bea's row by its user field and clicks the avatar, expecting
 * UserCenterActivity with bea's id.
 */
package com.norrirex.shaishai.ui.hold.mine;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.find;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.text;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.norrirex.shaishai.ui.user.center.UserCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The following list shows whom the user follows; a row's avatar opens that user's page. */
@RunWith(RobolectricTestRunner.class)
public class FollowingActivityTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    @Test
    public void followedUsersAreListed() throws Exception {
        User ann = ApiTestServer.register("ann").user;
        User bea = ApiTestServer.register("bea").user;
        // Registered last, fan is the acting account for the follows and for the screen.
        ApiTestServer.register("fan");
        for (User user : new User[] {ann, bea}) {
            FollowTask.FollowParams params = new FollowTask.FollowParams();
            // followerId carries the id of the user being followed, not the one following.
            params.followerId = user.getId();
            params.op = 1;
            // Each follow runs to completion before the next starts, so both are stored before the
            // screen loads.
            ApiTestServer.finish(new FollowTask(app(), new ApiTestServer.Result<>()).execute(params));
        }
        FollowingActivity following = Robolectric.buildActivity(FollowingActivity.class).setup().get();
        // Title and rows load separately, so each is polled for on its own.
        until(() -> "我的关注(共2人)".equals(text(following, R.id.text_custom_actionbar_title)));
        until(() -> find(following.getWindow().getDecorView(), v -> v instanceof FollowingItemView) != null);

        // Bea's row is picked by user id rather than position, so the list's order does not
        // matter.
        View row = find(following.getWindow().getDecorView(), v -> v instanceof FollowingItemView
                && ((FollowingItemView) v).user.getId() == bea.getId());
        row.findViewById(R.id.image_content).performClick();
        Intent page = shadowOf(following).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(bea.getId(), page.getIntExtra("extra_user_id", 0));
    }
}

/*
 * Drives FollowTask and FollowingListTask against the test server after two accounts are
 * registered. follow wires an anonymous FollowCallback that writes the name of the hook it reached
 * into a one-element array, runs the task to the end and returns that name. following reads a page
 * of the current user's following list. The test follows, checks the list, unfollows twice with op
 * 2, and then follows with the user cleared.
 */
package com.norrirex.shaishai.model.follow;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.model.UserList;
import com.norrirex.shaishai.session.UserPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Following and unfollowing a user, seen through FollowCallback's hooks and the following list. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    /**
     * The rule gives fresh server data and a cleared stored user before each test, so the accounts
     * registered here are the only ones.
     */
    @Rule
    public final ApiTestServer server = new ApiTestServer();

    /** Which FollowCallback hook a follow call reached. */
    private static String follow(int userId, int op) throws Exception {
        // An array because the anonymous callback can only capture effectively final locals;
        // "none" stays if no hook is reached.
        final String[] hook = {"none"};
        FollowCallback callback = new FollowCallback() {
            @Override
            public void onFollowed(FollowTask.FollowResult data) {
                hook[0] = "followed";
            }

            @Override
            public void onNotFollowed(FollowTask.FollowResult data) {
                hook[0] = "not followed";
            }

            @Override
            public void onError(int error) {
                hook[0] = "error " + error;
            }
        };
        FollowTask.FollowParams params = new FollowTask.FollowParams();
        params.followerId = userId;
        params.op = op;
        // ApiTestServer.finish waits and then idles the main looper, so the hook has run before
        // hook[0] is read.
        ApiTestServer.finish(new FollowTask(app(), callback).execute(params));
        return hook[0];
    }

    private static UserList following() throws Exception {
        Result<ApiResult<UserList>> result = new Result<>();
        return result.of(new FollowingListTask(app(), result).execute(new PageParams(0, 20))).getData();
    }

    @Test
    public void followAndUnfollow() throws Exception {
        int bob = ApiTestServer.register("Bob").user.getId();
        // Registering Carol leaves her as the logged-in user, so every follow below is Carol
        // acting on Bob.
        ApiTestServer.register("Carol");
        assertEquals("followed", follow(bob, 1));
        UserList list = following();
        assertEquals(1, list.count);
        assertEquals(bob, list.users[0].getId());
        assertTrue(list.users[0].isHasFollowed());

        assertEquals("followed", follow(bob, 2)); // the removed record comes back with op 2
        assertEquals(0, following().count);
        // A second op 2 finds no record to remove and reaches onNotFollowed instead.
        assertEquals("not followed", follow(bob, 2));

        // With the stored user cleared, the server refuses with 403, which arrives through onError
        // rather than either follow hook.
        UserPrefs.clearUser();
        assertEquals("error 403", follow(bob, 1));
    }
}

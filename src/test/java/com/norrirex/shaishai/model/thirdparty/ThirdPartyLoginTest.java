/*
 * Exercises QQ login against the test server: first for an unknown account, then after
 * registering, then with a taken name, then after logout. login returns the whole ApiResult of a
 * login task, and userInfo sends a user-info request on the calling thread. The session from the
 * second login is stored in UserPrefs, so that userInfo goes as Alice. After logout, the same
 * request returns 403.
 */
package com.norrirex.shaishai.model.thirdparty;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.user.GetUserInfoTask;
import com.norrirex.shaishai.session.UserPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** QQ login against the replacement server: unbound, registered, logged in again, logged out. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    /**
     * Returns the whole ApiResult, so the tests can read either the data or the errno.
     */
    private static ApiResult<ThirdPartyUser> login(String openId) throws Exception {
        ThirdPartyLoginTask.ThirdPartyLoginParams params = new ThirdPartyLoginTask.ThirdPartyLoginParams();
        params.openId = openId;
        params.token = "qq-token";
        Result<ApiResult<ThirdPartyUser>> result = new Result<>();
        return result.of(new ThirdPartyLoginTask(app(), result).execute(params));
    }

    /**
     * send is called directly and returns the ApiResult, so no task or looper idling is involved.
     */
    private static ApiResult<User> userInfo() {
        return new GetUserInfoTask.UserInfoRequest().send(ApiUrls.imageUrlFromContext(app(), R.string.get_user_info_url));
    }

    @Test
    public void loginRegisterAndLogout() throws Exception {
        // An unknown account gets no session: the auth screen then asks for binding, with a name suggestion.
        ThirdPartyUser unbound = login("openid-Alice").getData();
        // An unknown openId still returns data, but with an empty openId and token, and sugvalid
        // marks a usable name suggestion.
        assertTrue(TextUtils.isEmpty(unbound.openId) && TextUtils.isEmpty(unbound.token));
        assertTrue(unbound.sugvalid);

        // register uses "openid-" plus the name, which is the same openId the failed login used,
        // so the next login finds Alice.
        ApiTestServer.Account alice = ApiTestServer.register("Alice");
        ThirdPartyUser bound = login("openid-Alice").getData();
        assertEquals(alice.user.getId(), bound.user.getId());
        // The session the login returned is stored by hand, so that the user-info request goes as
        // Alice.
        UserPrefs.setSessionAndToken(bound.openId, bound.token);
        assertEquals("Alice", userInfo().getData().getName());

        // A name that is taken (in any case) is refused with 4031, which the bound screen shows as a duplicate.
        ThirdPartyRegisterTask.ThirdPartyRegisterParams other = new ThirdPartyRegisterTask.ThirdPartyRegisterParams();
        other.openId = "openid-2";
        other.token = "qq-token";
        // The openId is new, so only the name can clash with Alice's.
        other.name = "alice";
        Result<ApiResult<ThirdPartyUser>> refused = new Result<>();
        assertEquals(4031, refused.of(new ThirdPartyRegisterTask(app(), refused).execute(other)).getErrno());

        Result<ApiResult<Boolean>> logout = new Result<>();
        // Logout reports true, and the same user-info request afterwards gets 403, so the stored
        // session no longer works.
        assertTrue(logout.of(new LogoutTask(app(), logout).execute()).getData());
        assertEquals(403, userInfo().getErrno());
    }
}

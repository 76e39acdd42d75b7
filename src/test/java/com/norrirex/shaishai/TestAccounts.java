package com.norrirex.shaishai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.im.AppSetup;
import com.norrirex.shaishai.model.ApiUrls;
import com.norrirex.shaishai.model.thirdparty.ThirdPartyRegisterTask;
import com.norrirex.shaishai.model.thirdparty.ThirdPartyUser;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.util.download.HttpUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** Test helper: users on the replacement API server, a device logged in as one, and waiting for background work. */
public final class TestAccounts {
    public static final ApiServer SERVER = ApiServer.start();
    private static int serial;

    private TestAccounts() {
    }

    /** Registers a QQ user with a fresh open id on the server and logs this device in as it (session, token, IM). */
    public static User logIn(String name) throws Exception {
        ThirdPartyRegisterTask.ThirdPartyRegisterParams p = new ThirdPartyRegisterTask.ThirdPartyRegisterParams();
        p.openId = "open" + System.nanoTime() + serial++;
        p.token = "token";
        p.name = name;
        p.gender = 2;
        ApiResult<ThirdPartyUser> r = new ThirdPartyRegisterTask.ThirdPartyRegisterRequest()
                .execute(url(ApiUrls.imageHost(), R.string.thirdpart_register_url), p);
        UserPrefs.setUser(r.getData().user);
        UserPrefs.setSessionAndToken(r.getData().openId, r.getData().token);
        AppSetup.init();
        return r.getData().user;
    }

    /** Validates a mobile for the logged-in user, which earns its gift bag of 20 starcoin and 100 credit. */
    public static void takeGiftBag(long mobile) throws Exception {
        post(url(ApiUrls.ccpsHost(), R.string.get_smscode_url), "action", "bind", "mobile", mobile);
        post(url(ApiUrls.imageHost(), R.string.set_user_mobile_url), "action", "bind", "mobile", mobile, "sval",
                SERVER.smsCode("bind", mobile));
    }

    public static String post(String url, Object... keyValues) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return HttpUtil.post(url, params, true).second;
    }

    public static String url(String host, int resId) {
        return host + RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Idles the main looper until done holds, as background tasks finish. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}

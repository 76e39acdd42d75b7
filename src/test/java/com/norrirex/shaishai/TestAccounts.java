package com.norrirex.shaishai;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.im.AppSetup;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.sms.SmsCodeTask;
import com.norrirex.shaishai.model.user.SetMobileTask;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helper for the screens: a device logged in with its IM session, a gift bag, waiting for background work. */
public final class TestAccounts {

    private TestAccounts() {
    }

    /** Registers a QQ user on the server and logs this device in as them, IM session included. */
    public static User logIn(String name) throws Exception {
        User user = ApiTestServer.register(name).user;
        AppSetup.init();
        return user;
    }

    /** Validates a mobile for the logged-in user, which earns the gift bag: 20 starcoin and 100 credit. */
    public static void takeGiftBag(ApiTestServer server, long mobile) throws Exception {
        SmsCodeTask.SmsCodeRequest sms = new SmsCodeTask.SmsCodeRequest();
        sms.action = "bind";
        sms.mobile = String.valueOf(mobile);
        ApiTestServer.finish(new SmsCodeTask(app(), new ApiTestServer.Result<>()).execute(sms));
        SetMobileTask.SetMobileRequest set = new SetMobileTask.SetMobileRequest();
        set.action = "bind";
        set.mobile = sms.mobile;
        set.sval = server.server.smsCode("bind", mobile);
        ApiTestServer.finish(new SetMobileTask(app(), new ApiTestServer.Result<>()).execute(set));
    }

    /** Runs the main looper, its clock 10 ms on each turn, until done holds, as background tasks finish. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !done.call(); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}

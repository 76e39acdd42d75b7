package com.norrirex.shaishai.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.session.PushPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starting push binds: the receiver saves the ids and posts them to the message server for the logged-in user; a failed bind changes neither. */
@RunWith(RobolectricTestRunner.class)
public class BaiduPushMessageReceiverTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    @Test
    public void bindingPostsTheIdsForTheLoggedInUser() throws Exception {
        int uid = ApiTestServer.register("bound").user.getId();
        PushManager.startWork(ApiTestServer.app(), 0, "YOUR_BAIDU_PUSH_API_KEY");
        shadowOf(Looper.getMainLooper()).idle();

        String ids = PushPrefs.getAppId() + "/" + PushPrefs.getUserId() + "/" + PushPrefs.getChannelId();
        assertTrue(ids, PushPrefs.getUserId() != null && PushPrefs.getChannelId() != null);
        for (long end = System.currentTimeMillis() + 5000; !ids.equals(api.server.pushIds(uid)); Thread.sleep(20)) {
            assertTrue("ids not posted: " + api.server.pushIds(uid), System.currentTimeMillis() < end);
        }
        assertEquals(ids, api.server.pushIds(uid));

        // A failed bind brings no ids: the stored ones stay, and the server keeps them too.
        new BaiduPushMessageReceiver().onBind(ApiTestServer.app(), 30607, null, null, null, "r");
        Thread.sleep(200);
        assertEquals(ids, PushPrefs.getAppId() + "/" + PushPrefs.getUserId() + "/" + PushPrefs.getChannelId());
        assertEquals(ids, api.server.pushIds(uid));
    }
}

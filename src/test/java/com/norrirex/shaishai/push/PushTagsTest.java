/*
 * Saves three push ids for a freshly registered user and calls PushTags.syncPushInfo. It then
 * waits for the test server to hold those ids joined as app/user/channel.
 */
package com.norrirex.shaishai.push;

import static org.junit.Assert.assertTrue;

import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.session.PushPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a login the app posts the saved Baidu push ids to the message server. */
@RunWith(RobolectricTestRunner.class)
public class PushTagsTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    @Test
    public void syncPushInfoPostsTheBoundIds() throws Exception {
        int uid = ApiTestServer.register("pushed").user.getId();
        PushPrefs.saveBaiduIds("app-1", "push-user-1", "channel-1");
        PushTags.syncPushInfo(ApiTestServer.app());
        // The post arrives asynchronously, so the check repeats every 20 ms and fails if five
        // seconds pass without a match.
        for (long end = System.currentTimeMillis() + 5000; !"app-1/push-user-1/channel-1".equals(api.server.pushIds(uid)); Thread.sleep(20)) {
            assertTrue("ids not posted: " + api.server.pushIds(uid), System.currentTimeMillis() < end);
        }
    }
}

package com.norrirex.shaishai.ui.feed;

import android.app.Activity;
import android.content.Intent;

import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.ScreenHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExploreFeedTest {
    @Rule
    public ApiTestServer api = new ApiTestServer();

    @Test
    public void explore() throws Exception {
        ApiTestServer.Account ann = ApiTestServer.register("Ann");
        api.signContract(13800000000L);
        int id = ApiTestServer.publish("hello").getData().id;
        ApiTestServer.publish("second");
        ScreenHost.install();
        String[] screens = System.getProperty("explore", "viewer.SinglePhotoViewerActivity").split(",");
        for (String s : screens) {
            Intent intent = new Intent().setClassName(ApiTestServer.app(), "com.norrirex.shaishai.ui.feed." + s);
            intent.putExtra("extra_photo_id", id);
            intent.putExtra("extra_user", ann.user);
            intent.putExtra("extra_model", ann.user);
            intent.putExtra("extra_topic_id", 1);
            java.util.ArrayList<com.norrirex.shaishai.entity.Photo> photos = new java.util.ArrayList<>();
            com.norrirex.shaishai.model.ApiTestServer.Result<com.norrirex.shaishai.entity.ApiResult<com.norrirex.shaishai.model.PhotoApi.ListData>> r = new com.norrirex.shaishai.model.ApiTestServer.Result<>();
            com.norrirex.shaishai.model.PhotoApi.ListData d = r.of(new com.norrirex.shaishai.model.like.LatestPhotosTask(ApiTestServer.app(), r).execute(new com.norrirex.shaishai.model.ScoreParams(0, 20))).getData();
            java.util.Collections.addAll(photos, d.photos);
            intent.putParcelableArrayListExtra("extra_photo_list", photos);
            intent.putExtra("extra_activated_photo_id", id);
            java.util.ArrayList<com.norrirex.shaishai.entity.User> us = new java.util.ArrayList<>();
            java.util.Collections.addAll(us, d.users);
            intent.putParcelableArrayListExtra("extra_user_list", us);
            try {
                Activity a = ScreenHost.launch(intent, Duration.ofSeconds(1));
                System.out.println("== " + s + " " + ScreenHost.texts(a));
            } catch (Throwable t) {
                System.out.println("== " + s + " FAILED");
                t.printStackTrace(System.out);
            }
        }
    }
}

/*
 * Checks sharing a published photo to the WeChat timeline, start to finish, against the test
 * server. A model publishes a photo, then a fan loads it and shares it through ShareHelper. The
 * activity that starts is built into WXEntryActivity, and the test polls until that entry has
 * written the image and started its own intent. That intent is then handed back through newIntent,
 * which is what records the share. shares() reads the fan's daily tasks before and after to show
 * that the count goes from 0 to 1 only after that step.
 */
package com.norrirex.shaishai.ui.comp.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.TaskProgress;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.dailytask.DailyTaskLoader;
import com.norrirex.shaishai.model.like.PhotoInfoTask;
import com.norrirex.shaishai.ui.ShareHelper;
import com.norrirex.shaishai.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Sharing a photo to the WeChat timeline downloads and watermarks it, hands it to WeChat and records the share. */
@RunWith(RobolectricTestRunner.class)
public class ShareEntryActivityTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    /**
     * Returns the current user's count for the daily task named "share", or -1 if the loaded task
     * list has no such task, so a 0 means the task exists but has not been counted.
     */
    private static int shares() throws Exception {
        ApiTestServer.Result<ApiResult<TaskProgress[]>> tasks = new ApiTestServer.Result<>();
        for (TaskProgress progress : tasks.of(new DailyTaskLoader(ApiTestServer.app(), tasks).execute()).getData()) {
            if ("share".equals(progress.getTask().getName())) return progress.getCount();
        }
        return -1;
    }

    @Test
    public void shareToWeixinTimeline() throws Exception {
        // The model registers, signs a contract and publishes; registering the fan afterwards
        // makes the fan the user who loads and shares the photo.
        ApiTestServer.register("model");
        api.signContract(13800000002L);
        int photoId = ApiTestServer.publish("分享我").getData().id;
        ApiTestServer.register("fan");
        ApiTestServer.Result<ApiResult<PhotoInfoTask.PhotoInfo>> info = new ApiTestServer.Result<>();
        PhotoInfoTask.PhotoInfo photo = info.of(new PhotoInfoTask(ApiTestServer.app(), info).execute(photoId)).getData();

        Activity viewer = Robolectric.setupActivity(Activity.class);
        // The share is started from a plain viewer activity, so the intent it starts can be taken
        // from that activity's shadow and used to build WXEntryActivity.
        ShareHelper.shareToPlatform(viewer, SharePlatformDialog.SharePlatform.WEIXIN_TIMELINE, photo.getPhoto(), photo.findOwner());
        ActivityController<WXEntryActivity> controller =
                Robolectric.buildActivity(WXEntryActivity.class, shadowOf(viewer).getNextStartedActivity()).setup();
        WXEntryActivity entry = controller.get();

        // The image is downloaded and watermarked off the main thread; then WeChat is asked to share it.
        Intent reply = null;
        // Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each time so
        // that posted work runs; it stops as soon as the entry starts an intent.
        for (int i = 0; i < 500 && reply == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            reply = shadowOf(entry).getNextStartedActivity();
        }
        // A non-empty file at imagePath shows that the image was written before the intent was
        // started.
        assertTrue(new File(entry.imagePath).length() > 0);
        // Nothing is counted while the entry has only started its intent; the share is recorded
        // only once the reply arrives.
        assertEquals(0, shares());

        // Delivers the captured intent back to the same entry activity as a new intent; the loop
        // below waits up to about 10 seconds for the server's share count to move.
        controller.newIntent(reply);
        for (int i = 0; i < 500 && shares() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shares());
        // After recording the share, the entry activity finishes itself.
        assertTrue(entry.isFinishing());
    }
}

package com.norrirex.shaishai.ui.feed.found;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.norrirex.shaishai.model.gift.SendGiftTask;
import com.norrirex.shaishai.model.like.PhotoUploadTask;
import com.norrirex.shaishai.model.location.UpdateLocationTask;
import com.norrirex.shaishai.ui.ScreenHost;
import com.norrirex.shaishai.ui.feed.FeedScreens;
import com.norrirex.shaishai.ui.feed.viewer.SinglePhotoViewerActivity;
import com.norrirex.shaishai.ui.user.center.UserCenterActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** The discover tab's screens: the following feed, the @-messages, the tuhao feed and the nearby users. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverScreensTest {

    @Rule
    public final ApiTestServer api = new ApiTestServer();

    @After
    public void noFix() {
        System.clearProperty("baidu.location");
    }

    static void follow(User user) throws Exception {
        FollowTask.FollowParams params = new FollowTask.FollowParams();
        params.followerId = user.getId();
        params.op = 1;
        Result<ApiResult<FollowTask.FollowResult>> done = new Result<>();
        done.of(new FollowTask(app(), done).execute(params));
    }

    @Test
    public void followingFeedShowsFollowedPhotosAndOpensThem() throws Exception {
        User ann = ApiTestServer.register("Ann").user;
        int photo = ApiTestServer.publish("from Ann").getData().id;
        ApiTestServer.register("Cat");
        ApiTestServer.publish("from Cat");
        ApiTestServer.register("Bob");
        follow(ann);
        ScreenHost.install();

        FollowingDynamicActivity feed = FeedScreens.open(FollowingDynamicActivity.class, null);
        List<String> texts = ScreenHost.texts(feed);
        assertTrue(texts.toString(), texts.contains("from Ann"));
        assertTrue(!texts.contains("from Cat"));

        feed.findViewById(R.id.image_photo_dynamic_photo).performClick();
        Intent opened = shadowOf(feed).getNextStartedActivity();
        assertEquals(SinglePhotoViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(photo, opened.getIntExtra("extra_photo_id", 0));
    }

    @Test
    public void atMessagesListMentionsAndOpenThePhoto() throws Exception {
        ApiTestServer.Account ann = ApiTestServer.register("Ann");
        ApiTestServer.register("Bob");
        File picture = new File(app().getCacheDir(), "at.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        PhotoUploadTask.PhotoParams params = new PhotoUploadTask.PhotoParams();
        params.imagePath = picture.getPath();
        params.text = "look, Ann";
        params.atUserIds = new int[] {ann.user.getId()};
        Result<ApiResult<PhotoUploadTask.PhotoUploadResult>> sent = new Result<>();
        int photo = sent.of(new PhotoUploadTask(app(), sent).execute(params)).getData().id;
        ann.use();
        ScreenHost.install();

        AtMsgActivity messages = FeedScreens.open(AtMsgActivity.class, null);
        assertTrue(ScreenHost.texts(messages).toString(), ScreenHost.texts(messages).contains("look, Ann"));
        ((View) messages.findViewById(R.id.text_at_photo_text).getParent().getParent().getParent()).performClick();
        assertEquals(photo, shadowOf(messages).getNextStartedActivity().getIntExtra("extra_photo_id", 0));
    }

    @Test
    public void tuhaoFeedListsGifts() throws Exception {
        User ann = ApiTestServer.register("Ann").user;
        api.signContract(13800000001L);
        ApiTestServer.register("Bob");
        FeedScreens.bindMobile(api, 13900000002L);
        SendGiftTask.SendGiftParams gift = new SendGiftTask.SendGiftParams();
        gift.modelId = ann.getId();
        gift.itemId = 11;
        gift.itemCount = 3;
        Result<ApiResult<SendGiftTask.SendGiftResult>> sent = new Result<>();
        sent.of(new SendGiftTask(app(), sent).execute(gift));
        ScreenHost.install();

        TuhaoDynamicActivity tuhao = FeedScreens.open(TuhaoDynamicActivity.class, null);
        String texts = ScreenHost.texts(tuhao).toString();
        assertTrue(texts, texts.contains("Bob") && texts.contains("Ann"));
    }

    @Test
    public void nearbyUsersAtTheStandInPosition() throws Exception {
        ApiTestServer.register("Ann");
        UpdateLocationTask.LocationParams here = new UpdateLocationTask.LocationParams();
        here.latitude = 31.2300;
        here.longitude = 121.4700;
        Result<ApiResult<Boolean>> updated = new Result<>();
        updated.of(new UpdateLocationTask(app(), updated).execute(here));
        ApiTestServer.register("Bob");
        System.setProperty("baidu.location", "31.2310,121.4710");
        ScreenHost.install();

        NearByActivity nearby = FeedScreens.open(NearByActivity.class, null);
        ScreenHost.pass(java.time.Duration.ofSeconds(2));
        assertTrue(ScreenHost.texts(nearby).toString(), ScreenHost.texts(nearby).contains("Ann"));
        ((View) nearby.findViewById(R.id.text_nearby_user_name).getParent().getParent().getParent()).performClick();
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(nearby).getNextStartedActivity().getComponent().getClassName());
    }
}

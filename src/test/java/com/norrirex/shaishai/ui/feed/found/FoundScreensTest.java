/*
 * Drives the discover tab's screens against the in-process test server. Each test first builds
 * data through the program's own tasks: registering an account makes it the logged-in one until
 * another registers or use() switches back. It then opens a screen with ScreenHost and waits with
 * until() for the server's data to show. Finally it clicks an item and checks the intent the
 * screen started. shown() matches a TextView's full text, viewed() consumes a started intent for
 * the photo viewer, and drag() feeds a touch gesture; the server rule starts fresh for each test.
 */
package com.norrirex.shaishai.ui.feed.found;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.find;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.TestAccounts;
import com.norrirex.shaishai.model.comment.CommentAddTask;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.norrirex.shaishai.model.gift.SendGiftTask;
import com.norrirex.shaishai.model.location.UpdateLocationTask;
import com.norrirex.shaishai.model.like.PhotoUploadTask;
import com.norrirex.shaishai.ui.ScreenHost;
import com.norrirex.shaishai.ui.feed.viewer.SinglePhotoViewerActivity;
import com.norrirex.shaishai.ui.user.center.UserCenterActivity;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The discover tab's screens (following feed, @-messages, tuhao feed, nearby users) as its panels open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FoundScreensTest {

    /**
     * Gives every test its own server and accounts, so data made in one test never shows in
     * another.
     */
    @Rule
    public ApiTestServer api = new ApiTestServer();

    @Before
    public void setUp() {
        // Installed before each test, because open() launches every screen through ScreenHost.
        ScreenHost.install();
    }

    /**
     * Launches with a zero extra wait; the tests wait themselves with until(), and cast() fails
     * fast if another activity comes back.
     */
    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        return screen.cast(ScreenHost.launch(new Intent(app(), screen), Duration.ZERO));
    }

    /**
     * Matches only a TextView whose whole text equals the given string; it yields null while
     * nothing matches, which is what the until() conditions test for.
     */
    private static View shown(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * op 1 makes the logged-in user follow userId; no callback is given, since finish() only waits
     * for the task to end.
     */
    private static void follow(int userId) throws Exception {
        FollowTask.FollowParams params = new FollowTask.FollowParams();
        params.followerId = userId;
        params.op = 1;
        ApiTestServer.finish(new FollowTask(app(), null).execute(params));
    }

    /**
     * A replyId of 0 adds a top-level comment; the new comment's id is returned so a later reply
     * can point at it.
     */
    private static int comment(int photoId, int replyId, String text) throws Exception {
        CommentAddTask.CommentAddParams params = new CommentAddTask.CommentAddParams();
        params.photoId = photoId;
        params.replyId = replyId;
        params.text = text;
        ApiTestServer.Result<ApiResult<CommentAddTask.CommentAddResult>> added = new ApiTestServer.Result<>();
        return added.of(new CommentAddTask(app(), added).execute(params)).getData().comment.getId();
    }

    /** The photo a started intent asks the single-photo viewer for. */
    private static int viewed(Activity from) throws Exception {
        // Waits until some intent is queued, then removes it from the queue with
        // getNextStartedActivity, so a second call sees only later starts; it returns 0 if the
        // intent has no photo id.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SinglePhotoViewerActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("extra_photo_id", 0);
    }

    @Test
    public void followingFeedShowsTheFollowedUsersPhotosAndOpensOne() throws Exception {
        // Carl also publishes, but Bob follows only Ann, so her photo must be the one row in his
        // following feed.
        int ann = ApiTestServer.register("Ann").user.getId();
        int photo = ApiTestServer.publish("ann's photo").getData().id;
        ApiTestServer.register("Carl");
        ApiTestServer.publish("carl's photo");
        ApiTestServer.register("Bob");
        follow(ann);

        FollowingDynamicActivity feed = open(FollowingDynamicActivity.class);
        View root = feed.getWindow().getDecorView();
        until(() -> shown(root, "ann's photo") != null);
        assertEquals(1, feed.listView.getAdapter().getCount());
        // Made just now on the server's clock, and shown so beside the counts.
        assertTrue(ScreenHost.texts(feed).contains("刚刚"));
        // Clicking the photo starts the single-photo viewer for Ann's photo id.
        root.findViewById(R.id.image_photo_dynamic_photo).performClick();
        assertEquals(photo, viewed(feed));
    }

    @Test
    public void atMessagesListAReplyAndAPhotoAndOpenThem() throws Exception {
        ApiTestServer.Account bob = ApiTestServer.register("Bob");
        ApiTestServer.register("Ann");
        File picture = new File(app().getCacheDir(), "at.jpg");
        // A blank 64×48 JPEG in the cache directory is enough for the upload task.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        PhotoUploadTask.PhotoParams params = new PhotoUploadTask.PhotoParams();
        params.imagePath = picture.getPath();
        params.text = "look @Bob";
        // The text names Bob and atUserIds carries his id, which puts the photo in Bob's
        // @-messages.
        params.atUserIds = new int[]{bob.user.getId()};
        ApiTestServer.Result<ApiResult<PhotoUploadTask.PhotoUploadResult>> published = new ApiTestServer.Result<>();
        int photo = published.of(new PhotoUploadTask(app(), published).execute(params)).getData().id;
        // Bob comments at the top level, then Carl replies to that comment, and Bob is switched
        // back to read his messages.
        bob.use();
        int mine = comment(photo, 0, "nice");
        ApiTestServer.register("Carl");
        int reply = comment(photo, mine, "agreed");
        bob.use();

        AtMsgActivity screen = open(AtMsgActivity.class);
        View root = screen.getWindow().getDecorView();
        // Carl's reply shows with the comment of Bob's it answers.
        until(() -> shown(root, "Bob: nice") != null && shown(root, "look @Bob") != null);
        // Opening the comment item passes both the photo id and the id of Carl's reply, so the
        // viewer can go to that reply.
        find(root, v -> v instanceof AtCommentItemView).performClick();
        Intent replied = shadowOf(screen).getNextStartedActivity();
        assertEquals(photo, replied.getIntExtra("extra_photo_id", 0));
        assertEquals(reply, replied.getIntExtra("extra_reply_comment_id", 0));
        find(root, v -> v instanceof AtPhotoItemView).performClick();
        assertEquals(photo, viewed(screen));
    }

    /** System messages come from the official account: a referral opens the new model's page, a contract her own. */
    @Test
    public void atMessagesShowSystemMessagesWithTheirSenderAndOpenTheirLinks() throws Exception {
        ApiTestServer.Account ann = ApiTestServer.register("Ann");
        api.signContract(13800000001L);
        int bee = ApiTestServer.register("Bee").user.getId();
        // Bee's contract is signed with Ann's mobile as the second argument, which yields Ann's
        // referral message; Ann is then made the user who reads them.
        api.signContract(13800000002L, 13800000001L);
        ann.use();

        AtMsgActivity screen = open(AtMsgActivity.class);
        View root = screen.getWindow().getDecorView();
        until(() -> shown(root, "签约已通过") != null && shown(root, "Bee 由你推荐签约") != null);
        // Each row pairs a message text with the user id its link must carry, Ann's own for the
        // contract and Bee's for the referral.
        for (Object[] row : new Object[][]{{"签约已通过", ann.user.getId()}, {"Bee 由你推荐签约", bee}}) {
            View item = find(root, v -> v instanceof AtSysmsgItemView && shown(v, (String) row[0]) != null);
            String sender = ((TextView) item.findViewById(R.id.text_at_sysmsg_user_name)).getText().toString();
            assertTrue(sender, sender.startsWith("官方账号"));
            item.performClick();
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(UserCenterActivity.class.getName(),
                    opened.resolveActivity(screen.getPackageManager()).getClassName());
            assertEquals("model:" + row[1], opened.getDataString());
        }
    }

    /**
     * Takes the gift bag for the current user's mobile, then sends gift item 11 to the model, one
     * at a time, count times.
     */
    private static void gifts(ApiTestServer api, long mobile, int modelId, int count) throws Exception {
        TestAccounts.takeGiftBag(api, mobile);
        SendGiftTask.SendGiftParams params = new SendGiftTask.SendGiftParams();
        params.modelId = modelId;
        params.itemId = 11;
        params.itemCount = 1;
        for (int i = 0; i < count; i++) {
            ApiTestServer.finish(new SendGiftTask(app(), null).execute(params));
        }
    }

    @Test
    public void tuhaoFeedLoadsTheNextPageAtTheEndAndStopsThere() throws Exception {
        int ann = ApiTestServer.register("Ann").user.getId();
        api.signContract(13800000001L);
        ApiTestServer.register("Carl");
        // Carl sends 20 gifts and Bob 1, so the tuhao feed has 21 entries: a first page of 20 and
        // one more after it.
        gifts(api, 13800000002L, ann, 20);
        ApiTestServer.register("Bob");
        gifts(api, 13800000003L, ann, 1);

        TuhaoDynamicActivity screen = open(TuhaoDynamicActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_tuhao_dynamic)).getRefreshableView();
        until(() -> list.getAdapter().getCount() == 20);
        // Each upward drag may reach the end and start the next page; up to 20 tries are made
        // until the 21st row arrives.
        for (int i = 0; i < 20 && list.getAdapter().getCount() < 21; i++) {
            drag(list, 1000, 100);
            ScreenHost.settle();
        }
        assertEquals(21, list.getAdapter().getCount());
        // A further drag after the last page brings no more rows, only the end-of-list text.
        drag(list, 1000, 100);
        ScreenHost.settle();
        assertTrue(shown(screen.getWindow().getDecorView(), "没有更多了") != null);
    }

    private static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        // Sends 12 events sharing down time t, 100 ms apart: a down, ten moves and an up. The y
        // moves in tenths from fromY to toY; for 1000→100, event 5 sits at 550. Math.min keeps the
        // up at toY, and the events go to the list's parent rather than to the list.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + i * 100, action, 100, fromY + (toY - fromY) * Math.min(i, 10) / 10, 0);
            ((View) view.getParent()).dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    @Test
    public void nearbyUsersAreFoundFromTheStandInsPosition() throws Exception {
        ApiTestServer.Account ann = ApiTestServer.register("Ann");
        UpdateLocationTask.LocationParams place = new UpdateLocationTask.LocationParams();
        place.latitude = 30.27;
        place.longitude = 120.15;
        // Ann reports her position; Bob's screen then takes its position from the baidu.location
        // property, 0.01° of longitude east of her.
        ApiTestServer.finish(new UpdateLocationTask(app(), null).execute(place));
        ApiTestServer.register("Bob");
        System.setProperty("baidu.location", "30.27,120.16");
        try {
            NearByActivity screen = open(NearByActivity.class);
            View root = screen.getWindow().getDecorView();
            // Waits until an item has its user bound, not merely until one is laid out.
            until(() -> find(root, v -> v instanceof NearByItemView && ((NearByItemView) v).user != null) != null);
            find(root, v -> v instanceof NearByItemView).performClick();
            assertEquals(ann.user.getId(), shadowOf(screen).getNextStartedActivity().getIntExtra("extra_user_id", 0));
        } finally {
            // The property is cleared even if the test fails, so later tests do not inherit the
            // position.
            System.clearProperty("baidu.location");
        }
    }
}

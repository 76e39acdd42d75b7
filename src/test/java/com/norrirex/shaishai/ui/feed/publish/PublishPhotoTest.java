/*
 * Walks the publish flow with screens launched by ScreenHost and with the intents between them
 * passed on by hand. The Media provider stands in for the image store: it answers every query with
 * one row whose path the test sets, so a real JPEG it wrote becomes the picture in the pick grid.
 * The first test picks that picture, writes a topic text, mentions a followed user through the
 * picker's result and sends. It then reads the newest photo back from the server to match it with
 * the viewer intent. The other tests take a photo with the camera tile, and remove mentioned users
 * from the picker's panel.
 */
package com.norrirex.shaishai.ui.feed.publish;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.ScoreParams;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.norrirex.shaishai.model.like.LatestPhotosTask;
import com.norrirex.shaishai.ui.ScreenHost;
import com.norrirex.shaishai.ui.feed.FeedScreens;
import com.norrirex.shaishai.ui.feed.viewer.WrapSinglePhotoViewerActivity;
import com.norrirex.shaishai.ui.pick.PhotoPickBaseFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Publishing (the main screen's publish button opens the pick screen): pick a picture from the image store, write a
 * text naming a topic, mention a followed user, send; the new photo opens in the viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishPhotoTest {

    @Rule
    public final ApiTestServer api = new ApiTestServer();

    /** The image store holds one picture, a real file. */
    public static class Media extends PhotoPickBaseFragmentTest.Media {
        static String path;

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                String[] args, String order) {
            // One row with only the DATA column: whatever the query asks, the store holds exactly
            // this one picture path.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(
                    new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
    }

    @Test
    public void pickWriteMentionAndSend() throws Exception {
        User bob = ApiTestServer.register("Bob").user;
        ApiTestServer.register("Ann");
        // Ann follows Bob so that he is in the followings list the mention picker shows.
        FollowTask.FollowParams follow = new FollowTask.FollowParams();
        follow.followerId = bob.getId();
        follow.op = 1;
        Result<ApiResult<FollowTask.FollowResult>> followed = new Result<>();
        followed.of(new FollowTask(app(), followed).execute(follow));
        File picture = new File(app().getCacheDir(), "store.jpg");
        // An 80×60 picture; the server later reports a width of 80 for the published photo.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Media.path = picture.getPath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ScreenHost.install();

        PhotoPickActivity pick = FeedScreens.open(PhotoPickActivity.class, new Intent().putExtra("extra_back_action", 1));
        GridView grid = (GridView) pick.findViewById(R.id.gridview_feed_pick_photo_list);
        // Polls up to 100 times at 50 ms until the grid has two tiles: tile 0 is the camera tile
        // and tile 1 the store's picture.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() < 2; i++) {
            ScreenHost.pass(Duration.ofMillis(50));
        }
        ScreenHost.texts(pick);
        // Checking tile 1 selects the store's picture, so the next screen's intent carries its
        // path.
        grid.getChildAt(1).findViewById(R.id.checkbox_feed_pick_photo_list_item).performClick();
        FeedScreens.tapFinish(pick);

        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(picture.getPath(), next.getStringExtra("extra_photo_selected"));
        PhotoPublishActivity publish = (PhotoPublishActivity) ScreenHost.launch(next, Duration.ZERO);
        publish.contentEdit.setText("#自拍# hi");

        // "Mentioned" opens the user picker on one's followings; Bob is picked and confirmed.
        publish.findViewById(R.id.panel_feed_publish_at_user).performClick();
        // The picker was started for a result, so its answer is passed back by hand below with
        // receiveResult.
        Intent pickUsers = shadowOf(publish).getNextStartedActivityForResult().intent;
        AtUserSelectActivity users = (AtUserSelectActivity) ScreenHost.launch(pickUsers, Duration.ofMillis(500));
        ScreenHost.texts(users);
        users.findViewById(R.id.checkbox_search_atuser_checked).performClick();
        FeedScreens.tapFinish(users);
        shadowOf(publish).receiveResult(pickUsers, Activity.RESULT_OK, shadowOf(users).getResultIntent());
        // The preview panel now holds Bob as the first mentioned contact.
        assertEquals(bob.getId(), publish.atUserPreview.getContactList().get(0).getId());

        FeedScreens.tapFinish(publish);
        Intent viewer = shadowOf(publish).getNextStartedActivity();
        // The picker's start may still be queued ahead of the viewer; if so it is skipped.
        if (viewer.getComponent().getClassName().equals(AtUserSelectActivity.class.getName())) {
            viewer = shadowOf(publish).getNextStartedActivity();
        }
        assertEquals(WrapSinglePhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        Result<ApiResult<PhotoApi.ListData>> latest = new Result<>();
        // The first page of latest photos has the newest first, so index 0 must be the photo just
        // sent.
        Photo photo = latest.of(new LatestPhotosTask(app(), latest).execute(new ScoreParams(0, 20))).getData().photos[0];
        assertEquals(viewer.getIntExtra("extra_photo_id", 0), photo.getId());
        assertEquals("#自拍# hi", photo.getText());
        assertEquals(80, photo.getWidth());
        assertTrue(publish.isFinishing());
    }

    /** The camera tile takes a photo; the user checks it in the preview and goes on: it is the one published. */
    @Test
    public void aPhotoTakenWithTheCameraIsChosenForPublishing() throws Exception {
        ApiTestServer.register("Ann");
        Media.path = app().getCacheDir() + "/store.jpg";
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", new File(Media.path));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ScreenHost.install();
        PhotoPickActivity pick = FeedScreens.open(PhotoPickActivity.class, new Intent());
        ((GridView) pick.findViewById(R.id.gridview_feed_pick_photo_list)).getChildAt(0)
                .findViewById(R.id.image_feed_pick_photo_list_item).performClick();
        Intent previewIntent = shadowOf(pick).getNextStartedActivityForResult().intent;
        PhotoPreviewActivity preview = (PhotoPreviewActivity) ScreenHost.launch(previewIntent, Duration.ZERO);
        Intent camera = shadowOf(preview).getNextStartedActivityForResult().intent;
        // The camera intent names its output file in EXTRA_OUTPUT; the test writes a JPEG there as
        // the camera would.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // RESULT_OK with no data: the preview must read the shot from the output file.
        shadowOf(preview).receiveResult(camera, Activity.RESULT_OK, null);
        preview.selectorCheckBox.performClick();
        FeedScreens.tapFinish(preview);
        // The preview's result code and intent are passed back to the pick screen, which then
        // starts the publish step with the shot's path.
        shadowOf(pick).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(shot.getPath(), shadowOf(pick).getNextStartedActivity().getStringExtra("extra_photo_selected"));
    }

    /** Two mentioned users taken off the picker's panel in quick succession both fade out of it. */
    @Test
    public void twoContactsRemovedQuicklyBothFadeOut() throws Exception {
        // Two users are preselected so the picker's panel starts with two contact views, Bob then
        // Ann.
        ArrayList<User> picked = new ArrayList<>();
        picked.add(ApiTestServer.register("Bob").user);
        picked.add(ApiTestServer.register("Ann").user);
        ScreenHost.install();
        AtUserSelectActivity users = FeedScreens.open(AtUserSelectActivity.class,
                new Intent().putParcelableArrayListExtra("extra_selected_user_list", picked));
        View bob = users.contactView.contactListLayout.getChildAt(0);
        View ann = users.contactView.contactListLayout.getChildAt(1);
        // The animations attached when the views were shown; removing a contact must attach a new
        // one to each view.
        Animation bobShown = bob.getAnimation();
        Animation annShown = ann.getAnimation();
        // The two clicks come straight one after the other, so the second removal starts while the
        // first view is still animating.
        bob.performClick();
        ann.performClick();
        assertNotSame(bobShown, bob.getAnimation());
        assertNotSame(annShown, ann.getAnimation());
        assertTrue(users.contactView.getContactList().isEmpty());
    }
}

/*
 * Exercises the photo pager viewer opened with the latest photos, and the hit-point bar on its
 * own. The first test gets a page of photos from the server and passes the photos and users as
 * intent extras. It pages forward to trigger a load. It then returns to the first photo, sends a
 * gift, switches to board mode, gives a memeda after confirming auto-buy, and drags and taps the
 * loot icon. Each step is checked against the server through tasks. find searches the view tree
 * and touch feeds synthetic motion events. The second test drives PhotoHitPointView directly.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.ScoreParams;
import com.norrirex.shaishai.model.gift.MemedaTask;
import com.norrirex.shaishai.model.like.LatestPhotosTask;
import com.norrirex.shaishai.model.like.PhotoInfoTask;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.ScreenHost;
import com.norrirex.shaishai.ui.comp.misc.AutoBuyHintDialogFragment;
import com.norrirex.shaishai.ui.comp.sendgift.SendGiftMgrView;
import com.norrirex.shaishai.ui.feed.FeedScreens;
import com.norrirex.shaishai.ui.feed.viewer.board.MemedaGiftPopupView;
import com.norrirex.shaishai.ui.feed.viewer.board.PhotoHitPointView;
import com.norrirex.shaishai.ui.profile.ProfileEditTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The latest photos' pager viewer (as the square's waterfall opens it): paging on, a flower sent from the gift panel,
 * then the picture (board) mode with a memeda given through the popup and the first kiss claimed with the loot icon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoBoardTest {

    /**
     * Each test starts from an empty server, so the photo ids and scores checked below come only
     * from this test.
     */
    @Rule
    public final ApiTestServer api = new ApiTestServer();

    /**
     * Depth-first, pre-order search that returns the first view of the type, the given view
     * included, or null when none matches. Siblings are searched in child-index order.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Here x and y are window coordinates. setLocation converts them to view-local ones by
     * subtracting the view's window offset. For a view at (100, 500), a touch at (150, 520)
     * arrives as (50, 20). The event goes straight to the view and is recycled afterwards, so it
     * must not be kept.
     */
    static void touch(View view, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        event.setLocation(x - at[0], y - at[1]);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pagesGiftsMemedaAndKiss() throws Exception {
        ApiTestServer.register("Ann");
        // The contract makes Ann a model. Bob, who binds a mobile number next, is the account that
        // sends gifts and kisses.
        api.signContract(13800000001L);
        ApiTestServer.publish("older");
        ApiTestServer.publish("newest");
        ApiTestServer.register("Bob");
        FeedScreens.bindMobile(api, 13900000002L);
        Result<ApiResult<PhotoApi.ListData>> latest = new Result<>();
        // The first page of latest photos seeds the viewer, and the next-page load below continues
        // from it.
        PhotoApi.ListData page = latest.of(new LatestPhotosTask(app(), latest).execute(new ScoreParams(0, 1))).getData();
        ArrayList<Photo> photos = new ArrayList<>();
        Collections.addAll(photos, page.photos);
        ArrayList<User> users = new ArrayList<>();
        Collections.addAll(users, page.users);
        ScreenHost.install();
        // The activated id is the first photo's, so the viewer opens on the newest photo.
        Intent intent = new Intent().putParcelableArrayListExtra("extra_photo_list", photos)
                .putParcelableArrayListExtra("extra_user_list", users)
                .putExtra("extra_activated_photo_id", photos.get(0).getId());
        CommonPhotoViewerActivity viewer = FeedScreens.open(CommonPhotoViewerActivity.class, intent);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager_photo_viewer);
        // Moving to the second page triggers loading of the following page.
        pager.setCurrentItem(1);
        ScreenHost.settle();
        // The next page (older than the one passed in) is loaded: two photos and the end page.
        assertEquals(3, pager.getAdapter().getCount());
        // The jump back is not animated, so the gift, memeda and kiss steps all act on
        // photos.get(0).
        pager.setCurrentItem(0, false);
        ScreenHost.settle();
        FeedScreens.draw(viewer);
        // The first tap on the gift button lists the gifts; a flower sent closes the panel.
        viewer.findViewById(R.id.panel_photo_detail_bottom_gift).performClick();
        SendGiftMgrView panel = find(viewer.getWindow().getDecorView(), SendGiftMgrView.class);
        until(() -> panel.findViewById(R.id.pager_send_gift_view).getVisibility() == View.VISIBLE);
        // The gift cell is found through the MatrixItem stored in its view tag: the one with id 1
        // is picked.
        ProfileEditTest.find(panel, v -> v.getTag(R.id.view_data_tag_id) instanceof MatrixItem
                && ((MatrixItem) v.getTag(R.id.view_data_tag_id)).getId() == 1).performClick();
        panel.findViewById(R.id.button_send_gift_confirm).performClick();
        // The panel closing is the sign that the send went through.
        until(() -> !panel.isShowing());

        // Picture mode: the photo on the board, and the memeda popup.
        viewer.findViewById(R.id.image_photo_detail).performClick();
        ScreenHost.settle();
        FeedScreens.draw(viewer);
        MemedaGiftPopupView popup = find(viewer.getWindow().getDecorView(), MemedaGiftPopupView.class);
        popup.findViewById(R.id.imagebtn_memeda_gift_popup).performClick();
        ScreenHost.settle();
        popup.findViewById(R.id.panel_memeda_gift_primary_gift).findViewById(R.id.image_memeda_gift).performClick();
        ScreenHost.settle();
        // Giving the memeda brings up the auto-buy hint under this fragment tag. Its confirm
        // button completes the gift.
        AutoBuyHintDialogFragment dialog = (AutoBuyHintDialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("AUTO_BUY_MEMEDA_ITEM");
        dialog.getDialog().findViewById(R.id.btn_auto_buy_confirm).performClick();
        ScreenHost.settle();
        FeedScreens.draw(viewer);
        Result<ApiResult<MemedaTask.MemedaResult>> memeda = new Result<>();
        // The memeda state is read back from the server rather than the screen. It must record Bob
        // as kisser with a score of 1.
        Memeda given = memeda.of(new MemedaTask(app(), memeda).execute(photos.get(0).getId())).getData().memeda;
        assertEquals(UserPrefs.getUserId(), given.getKisser());
        assertEquals(1, given.getScore());

        // Dragged onto the photo, the loot icon only moves; tapped there, it claims the first kiss.
        View loot = viewer.findViewById(R.id.image_photo_board_memeda_loot);
        int[] at = new int[2];
        loot.getLocationInWindow(at);
        // The loot icon's centre, in window coordinates as touch expects them.
        float x = at[0] + loot.getWidth() / 2f, y = at[1] + loot.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(loot, t, MotionEvent.ACTION_DOWN, x, y);
        // There are 16 moves of 25 px each, 10 ms apart, so the drag ends 400 px above the start,
        // matching the up event below.
        for (int i = 1; i <= 16; i++) {
            touch(loot, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 25 * i);
            ScreenHost.texts(viewer);
        }
        touch(loot, t + 200, MotionEvent.ACTION_UP, x, y - 400);
        ScreenHost.settle();
        Result<ApiResult<PhotoInfoTask.PhotoInfo>> info = new Result<>();
        // The check fails if a drag alone claimed the kiss.
        assertFalse(info.of(new PhotoInfoTask(app(), info).execute(photos.get(0).getId())).getData().getPhoto().isKissed());
        // A quick tap where the drag ended. Its timestamps continue after the drag's, keeping the
        // event stream in time order.
        touch(loot, t + 300, MotionEvent.ACTION_DOWN, x, y - 400);
        touch(loot, t + 350, MotionEvent.ACTION_UP, x, y - 400);
        ScreenHost.settle();
        info = new Result<>();
        // A new Result is used for the second query so it cannot return the first answer.
        Photo kissed = info.of(new PhotoInfoTask(app(), info).execute(photos.get(0).getId())).getData().getPhoto();
        assertTrue(kissed.isKissed());
        assertEquals(UserPrefs.getUserId(), kissed.getKissphoto().getKisser());

        // Leaving the board and then the viewer hands the kissed photo back to the grid.
        viewer.onBackPressed();
        viewer.onBackPressed();
        Intent result = shadowOf(viewer).getResultIntent();
        ArrayList<Photo> changed = result.getParcelableArrayListExtra("extra_modified_photo");
        // The first changed photo handed back must be the kissed one.
        assertEquals(photos.get(0).getId(), changed.get(0).getId());
    }

    /** A plain hit point update stops a bar animation still running: the bar ends at the new ratio. */
    @Test
    public void aPlainHitPointUpdateEndsAnEarlierAnimation() throws Exception {
        // Bare FragmentActivity that hosts only the hit-point view.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PhotoHitPointView hit = new PhotoHitPointView(activity);
        activity.setContentView(hit);
        shadowOf(Looper.getMainLooper()).idle();
        // The first update animates from 1 of 4. The second, 100 ms later, sets 4 of 4 without
        // animation while the first animation is still running.
        hit.setHitPoint(1, 4, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        hit.setHitPoint(4, 4, false);
        // The loop advances both the real clock and the main looper by 1.5 s in total. If the
        // earlier animation kept running, its later frames would overwrite the width within that
        // time.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Full width is the bar panel minus the placeholder. With 4 of 4, the health bar must end
        // exactly there.
        int full = hit.getBarPanel().getWidth() - hit.findViewById(R.id.image_photo_hit_point_placeholder).getWidth();
        assertEquals(full, hit.findViewById(R.id.view_photo_health_bar).getLayoutParams().width);
    }
}

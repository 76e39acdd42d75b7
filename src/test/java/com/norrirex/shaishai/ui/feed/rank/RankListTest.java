/*
 * Opens the rank screens on ranks the server computes from a small setup. In that setup Ann is a
 * contracted model, Carl sent her one flower, and Bob is logged in. Ann and Carl report positions,
 * and the baidu.location property gives the screens a position close to both; setUp sets it and
 * tearDown clears it. Each test opens a screen, waits with until() for a row, then taps follow or
 * flower. seen() then confirms the change on the server from Bob's side.
 */
package com.norrirex.shaishai.ui.feed.rank;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.find;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.gift.SendFlowerTask;
import com.norrirex.shaishai.model.location.UpdateLocationTask;
import com.norrirex.shaishai.model.user.GetUserProfileTask;
import com.norrirex.shaishai.ui.ScreenHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The rank screens as the rank tab's "more" (and a model's centre) open them, on the ranks the server computes from a
 * flower that Carl gave model Ann; Bob looks on. Ann and Carl stand near the position the location stand-in gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankListTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    /**
     * Kept for their ids, which the tests look for in rows and check on the server.
     */
    private ApiTestServer.Account ann;
    private ApiTestServer.Account carl;

    /**
     * Stores the position of the user logged in now, so each call must come right after that user
     * registers.
     */
    private static void locate(double latitude, double longitude) throws Exception {
        UpdateLocationTask.LocationParams place = new UpdateLocationTask.LocationParams();
        place.latitude = latitude;
        place.longitude = longitude;
        ApiTestServer.finish(new UpdateLocationTask(app(), null).execute(place));
    }

    @Before
    public void setUp() throws Exception {
        ann = ApiTestServer.register("Ann");
        api.signContract(13800000001L);
        // Ann is at 30.27,120.15 and Carl 0.01° north of her; the property set below lies 0.01°
        // east of Ann.
        locate(30.27, 120.15);
        carl = ApiTestServer.register("Carl");
        locate(30.28, 120.15);
        SendFlowerTask.SendFlowerParams flower = new SendFlowerTask.SendFlowerParams();
        flower.modelId = ann.user.getId();
        flower.count = 1;
        ApiTestServer.finish(new SendFlowerTask(app(), null).execute(flower));
        ApiTestServer.register("Bob");
        // Registering Bob last makes him the viewer for every test.
        System.setProperty("baidu.location", "30.27,120.16");
        ScreenHost.install();
    }

    @After
    public void tearDown() {
        // Cleared after every test, including the one that overrides it.
        System.clearProperty("baidu.location");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // setClass keeps any extras already put on the intent, such as the model given to the
        // supporter screen.
        return screen.cast(ScreenHost.launch(intent.setClass(app(), screen), Duration.ZERO));
    }

    /** A user as the one logged in now sees them: followed or not, with their counters. */
    private static User seen(int id) throws Exception {
        GetUserProfileTask.UserProfileParams params = new GetUserProfileTask.UserProfileParams();
        params.userId = id;
        ApiTestServer.Result<ApiResult<UserProfile>> result = new ApiTestServer.Result<>();
        return result.of(new GetUserProfileTask(app(), result).execute(params)).getData().getUser();
    }

    private static View shown(View page, String text) {
        return find(page, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private ModelRankListItemView annsRow(View page) {
        // Null until a row has a user bound whose id is Ann's, so until() can wait on it.
        return (ModelRankListItemView) find(page, v -> v instanceof ModelRankListItemView
                && ((ModelRankListItemView) v).user != null && ((ModelRankListItemView) v).user.getId() == ann.user.getId());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void modelRankRowFollowsAndSendsAFlowerAndNearbyTabsRankTheirOwnUsers() throws Exception {
        // The VIP nearby tab lists Carl and keeps its own cache, which the model nearby tab must not read.
        VipGlamourRankListActivity vips = open(VipGlamourRankListActivity.class, new Intent());
        // Page 3 is the nearby tab; its fragment's view is taken after switching so it is the page
        // now created.
        vips.pager.setCurrentItem(3);
        View vipNearby = vips.pagerAdapter.findFragment(3).getView();
        until(() -> shown(vipNearby, "Carl") != null);
        // Lets the VIP screen's loading finish before the model screen opens.
        ScreenHost.settle();

        ModelGlamourRankListActivity screen = open(ModelGlamourRankListActivity.class, new Intent());
        until(() -> annsRow(screen.getWindow().getDecorView()) != null);
        ModelRankListItemView row = annsRow(screen.getWindow().getDecorView());
        row.findViewById(R.id.image_model_ranklist_item_follow).performClick();
        until(() -> row.findViewById(R.id.image_model_ranklist_item_follow).isSelected());
        // Following must be shown as selected before the flower count is read; the count shown
        // then drops from 5 to 4 after one tap.
        until(() -> "5".equals(text(row, R.id.text_model_ranklist_item_flower_count)));
        row.findViewById(R.id.panel_model_ranklist_item_flower).performClick();
        until(() -> "4".equals(text(row, R.id.text_model_ranklist_item_flower_count)));
        User annNow = seen(ann.user.getId());
        assertTrue(annNow.isHasFollowed());
        // The server counts two flowers for Ann: Carl's from setUp and the one Bob just sent.
        assertEquals(2, annNow.getModelcounter().getFlowerCount());

        screen.viewPager.setCurrentItem(3);
        View nearby = screen.pagerAdapter.findFragment(3).getView();
        // Ann must show in the model nearby tab as well, unlike Carl in the VIP one.
        until(() -> annsRow(nearby) != null);
    }

    @Test
    public void vipRankRowFollowsAndMyRankShowsTheUnrankedNoRank() throws Exception {
        VipTuhaoRankListActivity screen = open(VipTuhaoRankListActivity.class, new Intent());
        // Page 1's fragment is where Carl's row is awaited and where the no-rank panel is checked.
        View page = screen.pagerAdapter.findFragment(1).getView();
        until(() -> shown(page, "Carl") != null);
        View follow = find(page, v -> v.getId() == R.id.imagebtn_vip_ranklist_follow);
        follow.performClick();
        until(follow::isSelected);
        assertTrue(seen(carl.user.getId()).isHasFollowed());

        // The hold button opens a popup menu; its my-rank item is found in the latest popup
        // window's content.
        screen.findViewById(R.id.btn_hold_flow).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menuitem_ranklist_myrank).performClick();
        // Bob has sent nothing, so he has no rank and the page shows the no-rank panel.
        until(() -> page.findViewById(R.id.panel_no_rank_number).getVisibility() == View.VISIBLE);
    }

    @Test
    public void romanticRankPairsCarlWithAnnAndSupporterRowFollowsCarl() throws Exception {
        RomanticRankListActivity romantic = open(RomanticRankListActivity.class, new Intent());
        // Page 0 holds the pair formed by Carl's flower to Ann.
        View month = romantic.pagerAdapter.findFragment(0).getView();
        // One pair, less than a page: the list ends there.
        until(() -> shown(month, "Carl") != null && shown(month, "Ann") != null && shown(month, "没有更多了") != null);

        SupporterRankListActivity supporters = open(SupporterRankListActivity.class,
                new Intent().putExtra("extra_model", ann.user));
        View root = supporters.getWindow().getDecorView();
        until(() -> find(root, v -> v.getId() == R.id.imagebtn_supporter_ranklist_follow) != null);
        View follow = find(root, v -> v.getId() == R.id.imagebtn_supporter_ranklist_follow);
        follow.performClick();
        until(follow::isSelected);
        assertTrue(seen(carl.user.getId()).isHasFollowed());
    }

    /** Far from every model, the model nearby tab loads an empty rank and stops showing its loading panel. */
    @Test
    public void modelNearbyTabWithNobodyNearStopsLoading() throws Exception {
        // Overrides setUp's position with one far from both Ann and Carl; tearDown still clears
        // it.
        System.setProperty("baidu.location", "39.90,116.40");
        ModelGlamourRankListActivity screen = open(ModelGlamourRankListActivity.class, new Intent());
        screen.viewPager.setCurrentItem(3);
        View loading = screen.pagerAdapter.findFragment(3).getView().findViewById(R.id.panel_loading);
        // The loading panel is shown right after the switch, before the empty rank arrives.
        assertEquals(View.VISIBLE, loading.getVisibility());
        until(() -> loading.getVisibility() == View.GONE);
    }
}

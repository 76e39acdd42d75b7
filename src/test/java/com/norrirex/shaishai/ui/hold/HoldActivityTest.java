/*
 * Drives HoldActivity under Robolectric against ApiTestServer from one shared seed. Lily signs a
 * contract and posts, Tom registers, follows her and sends a flower, then Lily posts again. Last,
 * the stored user is cleared, so a test runs as a visitor unless it switches account first. The
 * open helper launches the screen and clicks one of the five bottom tabs by index, and most tests
 * then read back visible texts or view visibility. The cases cover each tab's content, the
 * found-tab badges, the overflow menu, the role-dependent mine panels, the release prompt driven
 * by a system property, and the double-back exit.
 */
package com.norrirex.shaishai.ui.hold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Account;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HomeData.FocusItem;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.norrirex.shaishai.model.gift.SendFlowerTask;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.session.VersionPrefs;
import com.norrirex.shaishai.ui.DownloadHelper;
import com.norrirex.shaishai.ui.IndexActivity;
import com.norrirex.shaishai.ui.ScreenHost;
import com.norrirex.shaishai.ui.feed.topic.TopicDetailActivity;
import com.norrirex.shaishai.ui.misc.MallActivity;
import com.norrirex.shaishai.ui.profile.ProfileEditTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** The main screen and its five tabs against the replacement server, as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp-xhdpi")
public class HoldActivityTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    /**
     * Lily's account, kept so a test can make her the acting user again with use().
     */
    private Account lily;
    /**
     * The user returned by signContract, captured after signing, unlike lily.user, which register
     * returned before it. Tests store it with UserPrefs.setUser when the screen must see Lily as a
     * model.
     */
    private User lilyModel;
    /**
     * Tom's account; in the seed he follows Lily and sends her a flower.
     */
    private Account tom;

    /** Lily is a model with a photo; Tom is a VIP who follows her and sends her a flower; then she posts again. */
    @Before
    public void seed() throws Exception {
        lily = ApiTestServer.register("Lily");
        // Called right after Lily's registration, while she is the acting account.
        lilyModel = api.signContract(13800000001L).user;
        // Her first photo comes before Tom's follow. The second, posted later, is what gives Tom's
        // follow badge something new.
        ApiTestServer.publish("#自拍# 早安");
        // Registering Tom here makes the follow and flower below his actions toward Lily.
        tom = ApiTestServer.register("Tom");
        FollowTask.FollowParams follow = new FollowTask.FollowParams();
        // followerId is set to the id of the user being followed, Lily.
        follow.followerId = lily.user.getId();
        follow.op = 1;
        ApiTestServer.Result<ApiResult<FollowTask.FollowResult>> followed = new ApiTestServer.Result<>();
        followed.of(new FollowTask(ApiTestServer.app(), followed).execute(follow));
        SendFlowerTask.SendFlowerParams flower = new SendFlowerTask.SendFlowerParams();
        flower.modelId = lily.user.getId();
        flower.count = 1;
        ApiTestServer.Result<ApiResult<SendFlowerTask.SendFlowerResult>> sent = new ApiTestServer.Result<>();
        sent.of(new SendFlowerTask(ApiTestServer.app(), sent).execute(flower));
        // Switches back to Lily so that the second photo is hers and is published after Tom's
        // follow.
        lily.use();
        ApiTestServer.publish("晚安");
        // With no stored user, a test that never calls use() or setUser sees the app as a visitor,
        // as visitorSeesNoBadges relies on.
        UserPrefs.clearUser();
        ScreenHost.install();
    }

    /**
     * Launches HoldActivity with no wait and clicks the tab at the given index: 0 recommend, 1
     * square, 2 found, 3 rank, 4 mine. An index outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException. ScreenHost.settle runs after the click, so callers read the
     * tab after its work has run.
     */
    private Activity open(int tab) throws Exception {
        Activity hold = ScreenHost.launch(new Intent(ApiTestServer.app(), HoldActivity.class), Duration.ZERO);
        int[] tabs = {R.id.tab_hold_navi_recom, R.id.tab_hold_navi_square, R.id.tab_hold_navi_found,
                R.id.tab_hold_navi_rank, R.id.tab_hold_navi_mine};
        hold.findViewById(tabs[tab]).performClick();
        ScreenHost.settle();
        return hold;
    }

    /**
     * Only VISIBLE counts, so GONE and INVISIBLE both give false. An id missing from the tree
     * would throw NullPointerException, which is why absence is checked elsewhere with assertNull.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void recommendTabShowsHomeFeed() throws Exception {
        tom.use();
        Activity hold = open(0);
        // The texts are collected once. Each assertion passes the whole list as its failure
        // message, so a miss prints everything that was on screen.
        List<String> texts = ScreenHost.texts(hold);
        // The first screen: the focus carousel, the album, then the hot freshers (Lily's photos).
        assertTrue(texts.toString(), texts.contains("晒出你今天的样子"));
        assertTrue(texts.toString(), texts.contains("热门新人"));
        assertTrue(texts.toString(), texts.contains("#自拍# 早安"));
        // Lily, the cover girl, has her latest photo as the big cover and the one before as a small one.
        assertNotNull(((ImageView) hold.findViewById(R.id.image_hold_recom_covergirl_big)).getDrawable());
        assertNotNull(((ImageView) hold.findViewById(R.id.image_hold_recom_covergirl_small_1)).getDrawable());

        // The carousel page of the first topic opens it through the app's VIEW action (Tom is logged in to see it).
        ProfileEditTest.find(hold.getWindow().getDecorView(), v -> v.getTag(R.id.view_data_tag_id) instanceof FocusItem
                && "晒出你今天的样子".equals(((FocusItem) v.getTag(R.id.view_data_tag_id)).getDescription())).performClick();
        // The click starts an implicit intent with no component. It is resolved against the
        // package manager before its class can be compared.
        Intent link = shadowOf(hold).getNextStartedActivity();
        link.setComponent(link.resolveActivity(hold.getPackageManager()));
        assertEquals(TopicDetailActivity.class.getName(), link.getComponent().getClassName());
        // The resolved intent is launched directly, so the topic page's own content is checked
        // too.
        List<String> topic = ScreenHost.texts(ScreenHost.launch(link, Duration.ZERO));
        assertTrue(topic.toString(), topic.contains("今日自拍"));
    }

    @Test
    public void squareTabShowsLatestPhotos() throws Exception {
        // No use() here, so the square is read as a visitor and still shows Lily's later post and
        // her name.
        List<String> texts = ScreenHost.texts(open(1));
        assertTrue(texts.toString(), texts.contains("最新"));
        assertTrue(texts.toString(), texts.contains("晚安"));
        assertTrue(texts.toString(), texts.contains("Lily"));
    }

    @Test
    public void foundTabBadgesFollowNewMessageTypes() throws Exception {
        tom.use();
        Activity hold = open(2);
        // Lily posted after Tom followed her: the found tab and its follow panel light up, the others stay dark.
        assertTrue(shown(hold, R.id.image_hold_navi_found_pointer));
        // The tuhao panel stays hidden because the seed gives Tom nothing new there; only the
        // follow flag is set.
        assertTrue(shown(hold, R.id.panel_found_follow_new));
        assertFalse(shown(hold, R.id.panel_found_tuhao_new));
        // Opening the following feed clears flag 1 on the tab and the panel.
        hold.findViewById(R.id.panel_found_follow).performClick();
        // The screen is settled before the badges are re-read, so the cleared flag has been
        // applied to both views.
        ScreenHost.settle();
        assertFalse(shown(hold, R.id.image_hold_navi_found_pointer));
        assertFalse(shown(hold, R.id.panel_found_follow_new));
    }

    @Test
    public void menuFlowPanelAndPublishForModels() throws Exception {
        // The cast is safe because open always launches HoldActivity, and this test needs its
        // concrete type for the checks below.
        HoldActivity hold = (HoldActivity) open(0);
        hold.findViewById(R.id.btn_hold_flow).performClick();
        // The overflow menu shows a PopupWindow, which is read from the application's shadow and
        // not the activity's.
        PopupWindow panel = shadowOf((Application) ApiTestServer.app()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.menuitem_hold_flow_mall).performClick();
        assertEquals(MallActivity.class.getName(), shadowOf(hold).getNextStartedActivity().getComponent().getClassName());
        // As a visitor the publish action item is not in the view tree at all, so this uses
        // assertNull and not a visibility check.
        assertNull(hold.findViewById(R.id.actionitem_hold_publish));

        lily.use();
        // Both the acting account and the stored user are set to Lily's signed profile, and a
        // fresh screen is opened, because the menu is only checked on a new launch.
        UserPrefs.setUser(lilyModel);
        assertNotNull(open(0).findViewById(R.id.actionitem_hold_publish));
    }

    @Test
    public void visitorSeesNoBadges() throws Exception {
        // No account switch, so the cleared user from the seed stands and the found tab is read as
        // a visitor.
        Activity hold = open(2);
        assertFalse(shown(hold, R.id.image_hold_navi_found_pointer));
        assertFalse(shown(hold, R.id.panel_found_follow_new));
    }

    @Test
    public void rankTabListsModelsAndFollowsFromRow() throws Exception {
        tom.use();
        Activity hold = open(3);
        List<String> texts = ScreenHost.texts(hold);
        assertTrue(texts.toString(), texts.contains("女神魅力榜"));
        assertTrue(texts.toString(), texts.contains("Lily"));
        // findViewById returns the first matching button in the list, which this test takes as
        // Lily's row.
        View follow = hold.findViewById(R.id.imagebtn_model_ranklist_follow);
        // Tom follows Lily already: the row unfollows, then follows again.
        assertTrue(follow.isSelected());
        follow.performClick();
        ScreenHost.settle();
        // A single click flips the selected state; the test checks only the unfollow half.
        assertFalse(follow.isSelected());
    }

    @Test
    public void mineTabFollowsLoginAndRole() throws Exception {
        // As a visitor the mine tab shows the login prompt text.
        assertTrue(ScreenHost.texts(open(4)).contains("登录 / 注册"));
        // Started cold on the mine tab, the screen opens on it.
        HoldActivity.start(ApiTestServer.app(), 4);
        // start() launches from the application context, so its intent is taken from the
        // application's shadow and launched by hand.
        Intent mine = shadowOf((Application) ApiTestServer.app()).getNextStartedActivity();
        assertTrue(ScreenHost.texts(ScreenHost.launch(mine, Duration.ZERO)).contains("登录 / 注册"));

        lily.use();
        // The stored user must be Lily's signed profile for the model panels to appear.
        UserPrefs.setUser(lilyModel);
        Activity model = open(4);
        assertNotNull(model.findViewById(R.id.panel_mine_model_profile));
        assertEquals("Lily", ((android.widget.TextView) model.findViewById(R.id.text_mine_model_name)).getText());
        // The switch panel shows her VIP centre.
        model.findViewById(R.id.panel_mine_model_switch_center).performClick();
        ScreenHost.settle();
        // After the switch the VIP profile panel is present in the same activity.
        assertNotNull(model.findViewById(R.id.panel_mine_vip_profile));

        tom.use();
        Activity vip = open(4);
        assertEquals("Tom", ((android.widget.TextView) vip.findViewById(R.id.text_mine_vip_name)).getText());
        // For a VIP-only user the switch panel exists but is not visible, while the model profile
        // panel is absent from the tree.
        assertFalse(shown(vip, R.id.panel_mine_vip_switch_center));
        assertNull(vip.findViewById(R.id.panel_mine_model_profile));
    }

    @Test
    public void newerReleaseOfTheServerPromptsAndQueuesItsDownloadUnlessMuted() throws Exception {
        // The previous value is saved so the finally block can restore it, or clear it if it was
        // unset.
        String setting = System.getProperty("api.release");
        // Set before api.server.reset(). The prompt title and the served package text checked
        // below both carry its name 2.0 and code 2.
        System.setProperty("api.release", "2.0,2");
        try {
            api.server.reset();
            // As on a first start: no version stored yet, so the start's version check runs and stores the release.
            VersionPrefs.setVersionCode(0);
            // Launched from IndexActivity with a seven-second wait. The result is cast to
            // HoldActivity, so the launcher flow must end on that screen.
            HoldActivity hold = (HoldActivity) ScreenHost.launch(new Intent(ApiTestServer.app(), IndexActivity.class),
                    Duration.ofSeconds(7));
            DialogFragment prompt = (DialogFragment) hold.getSupportFragmentManager()
                    .findFragmentByTag("CommonHintDialogFragment");
            // The prompt is found by its fragment tag and its AlertDialog title compared, which
            // ties the shown version name to the property.
            assertEquals("2.0更新", shadowOf((AlertDialog) prompt.getDialog()).getTitle().toString());

            // Confirming queues the server's package with the DownloadManager that DownloadHelper holds.
            prompt.getDialog().findViewById(R.id.btn_common_hint_confirm).performClick();
            // DownloadHelper's manager is private, so it is read by reflection. Its queued request
            // is then looked up by the download id stored in AppPrefs.
            DownloadManager manager = ReflectionHelpers.getField(DownloadHelper.getInstance(hold), "downloadManager");
            String url = shadowOf(shadowOf(manager).getRequest(AppPrefs.getDownloadId())).getUri().toString();
            assertEquals("http://dl.picshare.example/shaishai-2.0.apk", url);
            // The package URL is opened for real, and its body must name the same version and code
            // as the property.
            try (InputStream in = new URL(url).openStream()) {
                assertEquals("shaishai 2.0 (2)", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }

            // Muting code 2, the one the server announces, means the next launch adds no prompt
            // fragment, so the tag lookup returns null.
            VersionPrefs.setNoRemindVersion(2);
            assertNull(((HoldActivity) open(0)).getSupportFragmentManager().findFragmentByTag("CommonHintDialogFragment"));
        } finally {
            // Restored even when an assertion above fails, so later tests see the original
            // property.
            if (setting == null) {
                System.clearProperty("api.release");
            } else {
                System.setProperty("api.release", setting);
            }
            // DownloadHelper keeps the first DownloadManager it gets (here this test's): later tests get their own.
            AppPrefs.clearDownloadId();
            // Clearing the singleton makes the next getInstance build a new helper.
            ReflectionHelpers.setStaticField(DownloadHelper.class, "instance", null);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        Activity hold = open(0);
        // The first press only arms the exit, so the screen must still be running.
        back(hold);
        assertFalse(hold.isFinishing());
        // The second press follows at once, inside the two-second window the test name describes.
        back(hold);
        assertTrue(hold.isFinishing());
    }

    /**
     * Sends a full key press, down then up, so the back handling sees both events.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}

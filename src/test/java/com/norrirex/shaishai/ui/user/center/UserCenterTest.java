/*
 * Opens a model's page and a VIP's page the way a tapped avatar does, and checks what they load
 * from ApiTestServer. The @Before method builds shared data through the app's own tasks: a model
 * with one photo, and a VIP who takes a gift bag, sends her a gift and puts a memeda on that
 * photo. The tests wait for list rows with until() and find() from ProfileEditTest. following()
 * asks the server how many users the logged-in account follows. Follow counts, gift rows, starcoin
 * and the time text of list rows are checked.
 */
package com.norrirex.shaishai.ui.user.center;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.find;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.TestAccounts;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.model.UserList;
import com.norrirex.shaishai.model.follow.FollowingListTask;
import com.norrirex.shaishai.model.gift.AddMemedaTask;
import com.norrirex.shaishai.model.gift.ListModelBankTask;
import com.norrirex.shaishai.model.gift.SendGiftTask;
import com.norrirex.shaishai.ui.comp.matrixitem.GiftListItemView;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.tuhao.TuhaoMsgGiftItemView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** A model's and a VIP's pages as a tapped avatar opens them: follow, albums, gifts, supporters, sending a gift, tuhao dynamic. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    private ApiTestServer.Account model;
    private ApiTestServer.Account vip;

    /** A model with a photo, and a VIP who sent her a perfume and a kiss on that photo. */
    @Before
    public void giftedModel() throws Exception {
        // The calls rely on register switching the login to the new account. signContract and
        // publish act as "mo"; after register("vip"), the gift and the memeda come from the VIP.
        model = ApiTestServer.register("mo");
        api.signContract(13900007777L);
        // The photo id is kept so that the memeda below lands on this photo.
        int photo = ApiTestServer.publish("hi").getData().id;
        vip = ApiTestServer.register("vip");
        TestAccounts.takeGiftBag(api, 13900008888L);
        SendGiftTask.SendGiftParams gift = new SendGiftTask.SendGiftParams();
        gift.modelId = model.user.getId();
        gift.itemId = 13;
        gift.itemCount = 1;
        // Each task is passed to ApiTestServer.finish before the next step, so the gift and the
        // memeda are in place before any page opens.
        ApiTestServer.finish(new SendGiftTask(app(), new ApiTestServer.Result<>()).execute(gift));
        AddMemedaTask.AddMemedaParams kiss = new AddMemedaTask.AddMemedaParams();
        kiss.itemId = 21;
        kiss.photoId = photo;
        // force lets the memeda go through without the VIP holding the item; the server's
        // addMemeda then buys it on the spot.
        kiss.force = true;
        ApiTestServer.finish(new AddMemedaTask(app(), new ApiTestServer.Result<>()).execute(kiss));
    }

    private static UserCenterActivity open(User user, CenterType type) {
        // openUserPage needs an activity to start from, so a bare one serves. The page is built
        // from the intent it records.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MaskAvatarView.openUserPage(from, user, type);
        return Robolectric.buildActivity(UserCenterActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The first image a CustomImageHorizontalList shows. */
    private static View first(Activity page, int list) {
        View view = page.findViewById(list);
        return view == null ? null : find(view, v -> v.getTag(R.id.view_index_tag_id) != null);
    }

    /**
     * Asserts that the page started exactly the expected screen before building that screen.
     */
    private static <T extends Activity> T follow(Activity page, Class<T> screen) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row's time is the server's (given in seconds), not one in 1970. */
    private static void assertSentToday(Activity list, int time) {
        // An empty text, or one holding 1970 as a seconds value read as milliseconds would, fails
        // the check with the text as its message.
        String text = ((TextView) list.findViewById(time)).getText().toString();
        assertTrue(text, text.length() > 0 && !text.contains("1970"));
    }

    private static int following() throws Exception {
        ApiTestServer.Result<ApiResult<UserList>> result = new ApiTestServer.Result<>();
        // One page of 10 is enough, because count is the server's total of followed users, not the
        // size of the page.
        return result.of(new FollowingListTask(app(), result).execute(new PageParams(0, 10))).getData().count;
    }

    @Test
    public void modelPageFollowsAndShowsAlbumGiftsAndSupporters() throws Exception {
        UserCenterActivity page = open(model.user, CenterType.MODEL);
        until(() -> first(page, R.id.imagelist_model_center_album) != null
                && first(page, R.id.imagelist_model_center_gift) != null
                && first(page, R.id.imagelist_model_center_spporter) != null);

        View followButton = page.findViewById(R.id.imagebtn_model_center_follow);
        followButton.performClick();
        // The button turns selected only when the server confirms. The three clicks check follow,
        // unfollow and follow again, with counts 1, 0 and 1.
        until(followButton::isSelected);
        assertEquals(1, following());
        followButton.performClick();
        until(() -> !followButton.isSelected());
        assertEquals(0, following());
        followButton.performClick();
        until(followButton::isSelected);
        assertEquals(1, following());

        // Tapping the first gift image opens the model's gift list.
        first(page, R.id.imagelist_model_center_gift).performClick();
        ModelGiftListActivity gifts = follow(page, ModelGiftListActivity.class);
        until(() -> find(gifts.getWindow().getDecorView(), v -> v instanceof GiftListItemView) != null);
        assertSentToday(gifts, R.id.text_model_gift_createtime);
    }

    @Test
    public void pageLeftBeforeProfileLoadsShowsItOnReturn() throws Exception {
        // The user leaves the page before the profile arrives, then comes back: the model's page shows.
        List<Runnable> loads = new ArrayList<>();
        // Background tasks are queued in loads instead of running, so the profile cannot arrive
        // before the page is paused, saved and stopped.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MaskAvatarView.openUserPage(from, model.user, CenterType.MODEL);
        ActivityController<UserCenterActivity> page = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().pause().saveInstanceState(new Bundle()).stop();
        // The queued loads run only now, while the page is stopped, and idling then delivers their
        // results to it.
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // After restart and resume, the model's follow button must appear, which shows that the
        // stopped page kept the loaded profile.
        page.start().resume();
        until(() -> page.get().findViewById(R.id.imagebtn_model_center_follow) != null);
    }

    @Test
    public void firstTapOnSendGiftListsGiftsAndSendsOne() throws Exception {
        // A new fan logs in and takes a gift bag, giving the balance of 20 awaited below. The VIP
        // from setup is left out of this test.
        ApiTestServer.register("fan");
        TestAccounts.takeGiftBag(api, 13900009999L);
        UserCenterActivity page = open(model.user, CenterType.MODEL);
        until(() -> page.findViewById(R.id.image_model_center_send_gift) != null);
        page.findViewById(R.id.image_model_center_send_gift).performClick();
        TextView starcoin = (TextView) page.findViewById(R.id.text_send_gift_starcoin_count);
        View root = page.getWindow().getDecorView();
        // Gift rows carry their MatrixItem in view_data_tag_id; item 11 is the one chosen.
        Predicate<View> lollipop = v -> v.getTag(R.id.view_data_tag_id) instanceof MatrixItem
                && ((MatrixItem) v.getTag(R.id.view_data_tag_id)).getId() == 11;
        // Both conditions are waited for together: the gift row exists and the balance has loaded.
        until(() -> find(root, lollipop) != null && "20".equals(starcoin.getText().toString()));

        find(root, lollipop).performClick();
        page.findViewById(R.id.button_send_gift_confirm).performClick();
        // Sending one item 11 lowers the starcoin from 20 to 19.
        until(() -> "19".equals(starcoin.getText().toString()));
        ListModelBankTask.ListModelBankParams bank = new ListModelBankTask.ListModelBankParams();
        bank.mid = model.user.getId();
        bank.limit = 1;
        ApiTestServer.Result<ApiResult<ListModelBankTask.ModelBankListResult>> gifts = new ApiTestServer.Result<>();
        // With limit 1 only the newest bank entry of the model comes back, and it must be item 11.
        assertEquals(11, gifts.of(new ListModelBankTask(app(), gifts).execute(bank)).getData().bankitems[0].getItemId());
    }

    @Test
    public void vipPageFollowsAndShowsKissesAndTuhaoDynamic() throws Exception {
        // The model views the VIP's page, so the follow counted below is hers.
        model.use();
        UserCenterActivity page = open(vip.user, CenterType.VIP);
        until(() -> first(page, R.id.imagelist_vip_center_memeda) != null);
        View followButton = page.findViewById(R.id.imagebtn_vip_center_follow);
        followButton.performClick();
        until(followButton::isSelected);
        assertEquals(1, following());

        // The tuhao panel is tapped only once it has a click listener, since the page may attach
        // it after its data arrives.
        until(() -> page.findViewById(R.id.panel_vip_center_tohao_dynamic).hasOnClickListeners());
        page.findViewById(R.id.panel_vip_center_tohao_dynamic).performClick();
        VipTuhaoDynamicActivity dynamic = follow(page, VipTuhaoDynamicActivity.class);
        until(() -> find(dynamic.getWindow().getDecorView(), v -> v instanceof TuhaoMsgGiftItemView) != null);
        assertSentToday(dynamic, R.id.text_tuhao_gift_dynamic_msg_createtime);
    }
}

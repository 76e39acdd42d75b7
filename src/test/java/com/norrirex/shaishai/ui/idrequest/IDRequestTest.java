/*
 * Drives the ID-photo request flow end to end against the in-process test server, switching the
 * acting account between a model and a VIP. bindMobile gives the VIP the credit a request costs,
 * and pickRequestItem buys and picks request item 31 and moves to the text step. The first test
 * then crosses the VIP's IDRequestActivity, the model's ModelIDRequestActivity and
 * PhotoPublishActivity, and finally the VIP's VipIDRequestActivity. The second test spends the
 * item behind the screen's back so the submit is refused. The order of register, signContract,
 * bindMobile and use() calls decides which account each step acts for.
 */
package com.norrirex.shaishai.ui.idrequest;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.find;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.press;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.pressFinish;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.stored;
import static com.norrirex.shaishai.ui.profile.ProfileEditTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.gift.AddIdRequestTask;
import com.norrirex.shaishai.model.sms.SmsCodeTask;
import com.norrirex.shaishai.model.user.SetMobileTask;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.feed.publish.PhotoPublishActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A VIP asks a model for an ID photo, the model answers with a photo, and the VIP finds it among the received ones. */
@RunWith(RobolectricTestRunner.class)
public class IDRequestTest {

    /**
     * JUnit runs the test server around each test; api.server also gives direct access to its
     * state, which bindMobile uses to read the SMS code.
     */
    @Rule
    public ApiTestServer api = new ApiTestServer();

    @After
    public void waitOutClickThrottle() throws Exception {
        // Waiting 800 ms after each test keeps the first click of the next test from landing
        // within the click throttle's 800 ms window, where it would be dropped.
        Thread.sleep(800);
    }

    /** Binds a mobile for the user logged in now; its gift bag brings the credit an ID-photo request costs. */
    private void bindMobile(long mobile) throws Exception {
        // A register code must be requested first so the server holds a code for this mobile that
        // SetMobileTask can then present.
        SmsCodeTask.SmsCodeRequest sms = new SmsCodeTask.SmsCodeRequest();
        sms.action = "register";
        sms.mobile = String.valueOf(mobile);
        ApiTestServer.Result<ApiResult<SmsCodeTask.SmsCodeResult>> sent = new ApiTestServer.Result<>();
        sent.of(new SmsCodeTask(app(), sent).execute(sms));
        SetMobileTask.SetMobileRequest set = new SetMobileTask.SetMobileRequest();
        set.action = "register";
        set.mobile = sms.mobile;
        // The code is read straight from the test server instead of arriving by SMS; it has to
        // match the one issued for the same action and mobile.
        set.sval = api.server.smsCode("register", mobile);
        ApiTestServer.Result<ApiResult<SetMobileTask.SetMobileResult>> bound = new ApiTestServer.Result<>();
        bound.of(new SetMobileTask(app(), bound).execute(set));
        // Refreshes UserPrefs with the stored user after binding, so the screens opened later see
        // the bound mobile.
        UserPrefs.setUser(stored().getUser());
    }

    /** The VIP holds no request item: tapping it offers to buy one, then it is picked and the next step shown. */
    private IDRequestActivity pickRequestItem(ApiTestServer.Account model) throws Exception {
        // The model to ask is passed as the extra_model extra; setup() runs the activity up to
        // resumed.
        IDRequestActivity request = Robolectric.buildActivity(IDRequestActivity.class,
                new Intent().putExtra("extra_model", model.user)).setup().get();
        View root = request.getWindow().getDecorView();
        // Waits until some clickable item view tagged with a MatrixItem exists, meaning the item
        // list has loaded.
        until(() -> find(root, v -> v.hasOnClickListeners() && v.getTag(R.id.view_data_tag_id) instanceof MatrixItem) != null);
        // Picks the item with id 31; if no such view exists, find returns null and the click
        // throws.
        find(root, v -> v.getTag(R.id.view_data_tag_id) instanceof MatrixItem
                && ((MatrixItem) v.getTag(R.id.view_data_tag_id)).getId() == 31).performClick();
        // Runs the main looper so the offer-to-buy dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_auto_buy_confirm).performClick();
        // The item view's plain tag turning Boolean.TRUE is what marks it as picked once the
        // purchase completes.
        until(() -> Boolean.TRUE.equals(find(root, v -> v.getTag(R.id.view_data_tag_id) instanceof MatrixItem
                && ((MatrixItem) v.getTag(R.id.view_data_tag_id)).getId() == 31).getTag()));
        // Moves on to the next step; the caller fills in the text there.
        press(request);
        return request;
    }

    @Test
    public void idPhotoIsRequestedAnsweredAndReceived() throws Exception {
        // The model registers first and signs the contract; registering the VIP afterwards makes
        // the VIP the one bindMobile and pickRequestItem act for.
        ApiTestServer.Account model = ApiTestServer.register("mo");
        api.signContract(13900005555L);
        ApiTestServer.Account vip = ApiTestServer.register("vip");
        bindMobile(13900006666L);

        IDRequestActivity request = pickRequestItem(model);
        // Lets the text step appear before its field is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) request.findViewById(R.id.edit_idrequest_text)).setText("hold up a sign");
        // pressFinish submits the request with its text.
        pressFinish(request);

        // The model answers it from the pending list with a photo.
        model.use();
        // After switching to the model, the pending list loads from the server; the wait below
        // covers that load.
        ModelIDRequestActivity pending = Robolectric.buildActivity(ModelIDRequestActivity.class, new Intent()).setup().get();
        until(() -> find(pending.getWindow().getDecorView(), v -> v.getId() == R.id.btn_model_idrequest_to_check) != null);
        // The request runs out in a week (the server gives seconds), not in 1970.
        String expires = ((TextView) pending.findViewById(R.id.text_idrequest_status_desc)).getText().toString();
        // A seconds value read as milliseconds lands a few weeks after the epoch, so a status text
        // containing 1970 shows that mix-up; the text itself is the failure message.
        assertFalse(expires, expires.contains("1970"));
        find(pending.getWindow().getDecorView(), v -> v.getId() == R.id.btn_model_idrequest_to_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail dialog's send button starts the photo picker; its intent is then taken from
        // the started-activity queue.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_idrequest_detail_send).performClick();
        until(() -> shadowOf(pending).peekNextStartedActivity() != null);
        // PhotoPickActivity hands the picked photo and the request on to the publish screen.
        Intent pick = shadowOf(pending).getNextStartedActivity();
        // A real 120 by 160 RGB JPEG is written to the cache directory so the publish screen has a
        // file to upload.
        File photo = new File(app().getCacheDir(), "idphoto.jpg");
        ImageIO.write(new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The picker's intent keeps its extras (the request) but is retargeted at
        // PhotoPublishActivity, with the photo path added as PhotoPickActivity would add it.
        Intent publish = new Intent(pick).setClass(app(), PhotoPublishActivity.class).putExtra("extra_photo_selected", photo.getPath());
        PhotoPublishActivity send = Robolectric.buildActivity(PhotoPublishActivity.class, publish).setup().get();
        pressFinish(send);

        // The VIP sees it among the received ID photos.
        vip.use();
        VipIDRequestActivity mine = Robolectric.buildActivity(VipIDRequestActivity.class, new Intent()).setup().get();
        // The second page of the pager lists the received ID photos.
        mine.pager.setCurrentItem(1);
        // Waits until some item view has a photo bound, since the page loads asynchronously.
        until(() -> find(mine.getWindow().getDecorView(), v -> v instanceof VipIDPhotoItemView
                && ((VipIDPhotoItemView) v).photo != null) != null);
        VipIDPhotoItemView received = (VipIDPhotoItemView) find(mine.getWindow().getDecorView(), v -> v instanceof VipIDPhotoItemView
                && ((VipIDPhotoItemView) v).photo != null);
        // The received photo must come from the model who answered.
        assertEquals(model.user.getId(), received.photo.getUserid());
    }

    /** A request the server refuses (its item was spent meanwhile) keeps the screen open and says so. */
    @Test
    public void aRefusedRequestKeepsTheScreenOpen() throws Exception {
        ApiTestServer.Account model = ApiTestServer.register("mo");
        api.signContract(13900005555L);
        ApiTestServer.register("vip");
        bindMobile(13900006666L);
        IDRequestActivity request = pickRequestItem(model);
        // Spends item 31 directly through the API with the same model id, so the server has
        // nothing left when the screen submits; the task gets no callback.
        AddIdRequestTask.AddIdRequestParams spent = new AddIdRequestTask.AddIdRequestParams();
        spent.mid = model.user.getId();
        spent.itemId = 31;
        ApiTestServer.finish(new AddIdRequestTask(app(), null).execute(spent));

        // This press submits the request from the already picked item.
        press(request);
        until(() -> request.getString(R.string.operation_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must leave the screen open for another try.
        assertFalse(request.isFinishing());
    }
}

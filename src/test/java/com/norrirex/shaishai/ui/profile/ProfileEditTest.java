/*
 * Exercises the profile screen's editors end to end against ApiTestServer and provides the static
 * helpers that ModelContractTest and UserCenterTest import. Each test registers a user and opens
 * UserProfileActivity with the server's profile. It then drives an editor or a dialog, passes the
 * editor's result back with back(), and checks both the screen's text and what stored() reads from
 * the server. Robolectric only records a started activity, so open() builds the editor from the
 * recorded intent. until() advances the paused main looper so that replies from background tasks
 * reach the views.
 */
package com.norrirex.shaishai.ui.profile;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.user.GetUserProfileTask;
import com.norrirex.shaishai.session.UserPrefs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** Each field of the profile screen, edited there or in the editor it opens, is saved on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    /** Lets ClickThrottle's shared interval pass, so the next test's first click counts. */
    @After
    public void waitOutClickThrottle() throws Exception {
        Thread.sleep(800);
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds (tasks run on real background threads). */
    public static void until(BooleanSupplier done) throws Exception {
        // 250 rounds of 20 ms give about 5 s. idleFor also moves the looper clock forward 20 ms
        // each round, so delayed posts come due, which plain idle() would leave pending. On
        // timeout the final assertTrue fails the test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Presses the save/submit text of the screen's FinishActionProvider. */
    public static void press(Activity activity) throws Exception {
        // Runs any work already posted to the main thread before the finish action view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup starts from the decor view, which holds the action bar as well as the
        // content.
        throttledClick(activity.getWindow().getDecorView().findViewById(R.id.text_feed_finish_action));
    }

    /** Presses it and waits for the screen to finish. */
    public static void pressFinish(Activity activity) throws Exception {
        press(activity);
        // The editor calls finish only once it is done saving, so waiting for isFinishing waits
        // for the save.
        until(activity::isFinishing);
    }

    /** Clicks a button guarded by ClickThrottle, which drops a click within 800 ms of the last one. */
    public static void throttledClick(View button) throws Exception {
        // Sleeping before the click, not after, keeps it clear of whatever click came just before,
        // even one made outside this helper.
        Thread.sleep(800);
        button.performClick();
    }

    /**
     * Matches with tag.equals(v.getTag()), so a boxed Integer such as 33 matches a row tagged with
     * Integer 33. The tag passed in must not be null.
     */
    static View tagged(View root, Object tag) {
        return find(root, v -> tag.equals(v.getTag()));
    }

    /** The first view under root that passes (list rows carry their ids or items as tags). */
    public static View find(View root, Predicate<View> test) {
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), test);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The logged-in user's profile as the server has it now. */
    public static UserProfile stored() throws Exception {
        // The user id comes from UserPrefs, so this reads the profile of whoever is logged in at
        // the moment of the call.
        GetUserProfileTask.UserProfileParams params = new GetUserProfileTask.UserProfileParams();
        params.userId = UserPrefs.getUser().getId();
        ApiTestServer.Result<ApiResult<UserProfile>> result = new ApiTestServer.Result<>();
        // The task reports to result, and result.of(...) gives back that ApiResult; its data part
        // is the profile.
        return result.of(new GetUserProfileTask(app(), result).execute(params)).getData();
    }

    /** The profile screen as the mine tab opens it, with the user's profile from the server. */
    static UserProfileActivity openProfile() throws Exception {
        // Fetched fresh each time, so the screen starts from what the server holds after earlier
        // edits.
        Intent intent = new Intent().putExtra("extra_user_profile", stored());
        return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
    }

    /** Opens the editor that a click on the profile's panel starts, and returns the editor. */
    public static <T extends Activity> T open(Activity from, int panel, Class<T> editor) {
        // The click only records the start intent on the shadow of from.
        from.findViewById(panel).performClick();
        // setup() takes the editor through create, start and resume, so its views and listeners
        // are ready for the caller.
        return Robolectric.buildActivity(editor, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Hands the finished editor's result back to the screen that started it. */
    public static void back(Activity to, Activity editor) {
        // The editor's own intent serves as the request, so the shadow can match it to the request
        // code it was started with. The result code and data are the ones the editor set before
        // finishing.
        shadowOf(to).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void impresaAndBirthdayAreSaved() throws Exception {
        ApiTestServer.register("lily");
        UserProfileActivity profile = openProfile();
        ImpresaEditActivity impresa = open(profile, R.id.panel_mine_profile_user_impresa, ImpresaEditActivity.class);
        ((EditText) impresa.findViewById(R.id.edit_mine_impresa)).setText(" hello world ");
        pressFinish(impresa);
        back(profile, impresa);
        assertEquals("hello world", text(profile, R.id.text_mine_profile_user_impresa));

        profile.findViewById(R.id.panel_mine_profile_user_birthday).performClick();
        // Lets the click show its dialog before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so month 2 is March, which is why the expected text is
        // 1995-03-07.
        picker.updateDate(1995, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new date shows only after the save reply arrives, hence the wait.
        until(() -> "1995-03-07".equals(text(profile, R.id.text_mine_profile_user_birthday)));

        assertEquals("hello world", stored().getUser().getImpresa());
        assertEquals("1995-03-07", stored().getUserEx().getBirthday());
    }

    @Test
    public void avatarIsPickedClippedAndUploaded() throws Exception {
        ApiTestServer.register("lily");
        UserProfileActivity profile = openProfile();
        profile.findViewById(R.id.panel_mine_profile_user_avatar).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserAvatarPickActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(app().getCacheDir(), "pick.jpg");
        // A real 300x200 JPEG is written to the app's cache dir so the clip screen has an image it
        // can decode.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result carries the file path; on receiving it the profile starts the clip screen,
        // whose intent is read next.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_photo_selected", photo.getPath()));

        UserAvatarClipActivity clip = Robolectric.buildActivity(UserAvatarClipActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // The picture loads asynchronously, so the test waits until the image view has a drawable.
        until(() -> clip.imageView.getDrawable() != null);
        // The mask finds its window when drawn, as the screen is before the user saves.
        View screen = clip.getWindow().getDecorView();
        // Draws onto a bitmap the size of the decor view; only the side effect of drawing is
        // needed.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        pressFinish(clip);
        back(profile, clip);

        String avatar = profile.userProfile.getUser().getAvatar();
        // The avatar URI the screen keeps must be non-empty and equal to the one the server
        // stored.
        assertTrue(avatar.length() > 0);
        assertEquals(avatar, stored().getUser().getAvatar());
    }

    @Test
    public void districtIsPickedAndSaved() throws Exception {
        ApiTestServer.register("lily");
        UserProfileActivity profile = openProfile();
        DistrictSelectActivity district = open(profile, R.id.panel_mine_profile_user_district, DistrictSelectActivity.class);
        // District rows carry their ids as tags. Province 33 appears only after the list loads,
        // and tapping it starts a city picker instead of returning.
        until(() -> tagged(district.getWindow().getDecorView(), 33) != null);
        tagged(district.getWindow().getDecorView(), 33).performClick();

        Intent cityIntent = shadowOf(district).getNextStartedActivity();
        CitySelectActivity city = Robolectric.buildActivity(CitySelectActivity.class, cityIntent).setup().get();
        until(() -> tagged(city.getWindow().getDecorView(), 3301) != null);
        tagged(city.getWindow().getDecorView(), 3301).performClick();
        // The city's result goes to the district screen, which then finishes and passes the choice
        // on to the profile, hence the second back().
        back(district, city);
        until(district::isFinishing);
        back(profile, district);
        // The expected text joins the province and city names, and shows only after the save reply
        // arrives.
        until(() -> "浙江杭州".equals(text(profile, R.id.text_mine_profile_user_district)));

        assertEquals(33, stored().getUserEx().getProvince());
        assertEquals(3301, stored().getUserEx().getCity());
    }

    @Test
    public void mobileIsUnbound() throws Exception {
        ApiTestServer.register("lily");
        // Signing with this number gives the user the bound mobile that the profile then shows.
        api.signContract(13900004444L);
        UserProfileActivity profile = openProfile();
        assertEquals("13900004444", text(profile, R.id.text_mine_profile_user_mobile));
        profile.findViewById(R.id.panel_mine_profile_user_mobile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the list dialog is the choice that unbinds the mobile, as the checks below
        // require.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(() -> app().getString(R.string.mobile_not_bound).equals(text(profile, R.id.text_mine_profile_user_mobile)));
        // A mobile number of 0 on the server means none is bound.
        assertEquals(0, stored().getUserEx().getMobileno());
    }
}

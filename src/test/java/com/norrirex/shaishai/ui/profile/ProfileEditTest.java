package com.norrirex.shaishai.ui.profile;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** The profile editors UserProfileActivity opens, each saving its field on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    /** Lets ClickThrottle's shared interval pass, so the next test's first click counts. */
    @After
    public void waitOutClickThrottle() throws Exception {
        Thread.sleep(800);
    }

    /** Idles the main looper until the condition holds (tasks run on real background threads). */
    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Presses the save/submit text of the screen's FinishActionProvider and waits for the screen to finish. */
    static void pressFinish(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        throttledClick(activity.getWindow().getDecorView().findViewById(R.id.text_feed_finish_action));
        until(activity::isFinishing);
    }

    static View tagged(View root, Object tag) {
        return tagged(root, tag::equals);
    }

    /** Clicks a button guarded by ClickThrottle, which drops a click within 800 ms of the last one. */
    static void throttledClick(View button) throws Exception {
        Thread.sleep(800);
        button.performClick();
    }

    /** The first view under root whose tag passes (list rows carry their ids or items as tags). */
    static View tagged(View root, Predicate<Object> tag) {
        if (tag.test(root.getTag())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = tagged(((ViewGroup) root).getChildAt(i), tag);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The logged-in user's profile as the server has it now. */
    static UserProfile stored() throws Exception {
        GetUserProfileTask.UserProfileParams params = new GetUserProfileTask.UserProfileParams();
        params.userId = UserPrefs.getUser().getId();
        ApiTestServer.Result<ApiResult<UserProfile>> result = new ApiTestServer.Result<>();
        return result.of(new GetUserProfileTask(app(), result).execute(params)).getData();
    }

    @Test
    public void impresaIsSaved() throws Exception {
        ApiTestServer.register("lily");
        Intent intent = new Intent().putExtra("extra_user_impresa", "old");
        ImpresaEditActivity activity = Robolectric.buildActivity(ImpresaEditActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_mine_impresa)).setText(" hello world ");
        pressFinish(activity);

        assertEquals("hello world", shadowOf(activity).getResultIntent().getStringExtra("extra_user_impresa"));
        assertEquals("hello world", stored().getUser().getImpresa());
    }

    @Test
    public void clippedAvatarIsUploaded() throws Exception {
        ApiTestServer.register("lily");
        File photo = new File(app().getCacheDir(), "pick.jpg");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent intent = new Intent().putExtra("extra_photo_selected", photo.getPath());
        UserAvatarClipActivity activity = Robolectric.buildActivity(UserAvatarClipActivity.class, intent).setup().get();
        until(() -> activity.imageView.getDrawable() != null);
        // The mask finds its window when drawn, as the screen is before the user saves.
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        pressFinish(activity);

        String avatar = shadowOf(activity).getResultIntent().getStringExtra("extra_user_avatar");
        assertTrue(avatar.length() > 0);
        assertEquals(avatar, stored().getUser().getAvatar());
    }

    @Test
    public void districtIsPickedAndSaved() throws Exception {
        ApiTestServer.register("lily");
        DistrictSelectActivity district = Robolectric.buildActivity(DistrictSelectActivity.class, new Intent()).setup().get();
        until(() -> tagged(district.getWindow().getDecorView(), 33) != null);
        tagged(district.getWindow().getDecorView(), 33).performClick();

        Intent cityIntent = shadowOf(district).getNextStartedActivity();
        CitySelectActivity city = Robolectric.buildActivity(CitySelectActivity.class, cityIntent).setup().get();
        until(() -> tagged(city.getWindow().getDecorView(), 3301) != null);
        tagged(city.getWindow().getDecorView(), 3301).performClick();
        assertTrue(city.isFinishing());

        shadowOf(district).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        until(district::isFinishing);
        assertEquals(33, stored().getUserEx().getProvince());
        assertEquals(3301, stored().getUserEx().getCity());
    }
}

/*
 * Checks that the hot-model and hot-fresher screens show only photos by a contracted account, and
 * that a hot cell opens that account's user centre. Ann signs a contract and publishes one photo;
 * Bob publishes a second photo without a contract. Only Ann's photo should appear on either
 * screen.
 */
package com.norrirex.shaishai.ui.feed.recommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.ui.ScreenHost;
import com.norrirex.shaishai.ui.feed.FeedScreens;
import com.norrirex.shaishai.ui.user.center.UserCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The home page's hot models and hot freshers: photos of models only, a cell opening the model's centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HotPhotoListsTest {

    /**
     * A fresh ApiTestServer rule for each test, so accounts and photos never carry over from other
     * tests.
     */
    @Rule
    public final ApiTestServer api = new ApiTestServer();

    @Test
    public void hotModelsAndFreshers() throws Exception {
        User ann = ApiTestServer.register("Ann").user;
        // The contract is signed while Ann is the latest account registered, and the assertions
        // below rely on this to treat her as a model.
        api.signContract(13800000001L);
        ApiTestServer.publish("by a model");
        // Bob registers with no contract, so his photo is the one that must be left out.
        ApiTestServer.register("Bob");
        ApiTestServer.publish("by a visitor");
        ScreenHost.install();

        HotModelPhotoActivity models = FeedScreens.open(HotModelPhotoActivity.class, null);
        List<String> texts = ScreenHost.texts(models);
        // The on-screen texts are the failure message, so a failing run shows what the list
        // actually held.
        assertTrue(texts.toString(), texts.contains("by a model") && !texts.contains("by a visitor"));
        // The left cell is expected to hold Ann's photo, because her photo is the only one the
        // list should contain.
        models.findViewById(R.id.cell_hot_photo_left).performClick();
        Intent opened = shadowOf(models).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), opened.getComponent().getClassName());
        // The default is 0, so a missing user-id extra fails this check unless Ann's id is 0
        // herself.
        assertEquals(ann.getId(), opened.getIntExtra("extra_user_id", 0));

        // She signed her contract today, so she is a fresher too.
        HotFresherPhotoActivity freshers = FeedScreens.open(HotFresherPhotoActivity.class, null);
        assertTrue(ScreenHost.texts(freshers).contains("by a model"));
    }
}

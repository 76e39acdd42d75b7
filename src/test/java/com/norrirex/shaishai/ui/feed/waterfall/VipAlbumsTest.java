/*
 * Seeds the test server with two users: Ann publishes two photos, and Bob binds a mobile and gives
 * memeda to only the first one, forced through. Both of Bob's album screens are then opened
 * through FeedScreens with the same intent extras. The memeda album must hold exactly that one
 * photo and pass its id to the viewer when clicked. The ID-photo album has nothing seeded, so it
 * must be empty and show its no-data panel.
 */
package com.norrirex.shaishai.ui.feed.waterfall;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.gift.AddMemedaTask;
import com.norrirex.shaishai.ui.ScreenHost;
import com.norrirex.shaishai.ui.feed.FeedScreens;
import com.norrirex.shaishai.ui.feed.viewer.VipMemedaPhotoAlbumViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A VIP's albums (from the VIP's centre): the photos they gave memeda to, opening in their viewer; ID photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VipAlbumsTest {

    @Rule
    public final ApiTestServer api = new ApiTestServer();

    @Test
    public void memedaAndIdPhotoAlbums() throws Exception {
        ApiTestServer.register("Ann");
        // Only this photo's id is kept. The second publish means the album count of 1 shows the
        // album filters to Bob's memeda and does not list all of Ann's photos.
        int kissed = ApiTestServer.publish("given memeda").getData().id;
        ApiTestServer.publish("not given");
        // Bob registers after Ann's photos are published and before the binding and memeda below.
        ApiTestServer.Account bob = ApiTestServer.register("Bob");
        FeedScreens.bindMobile(api, 13900000002L);
        AddMemedaTask.AddMemedaParams memeda = new AddMemedaTask.AddMemedaParams();
        memeda.photoId = kissed;
        memeda.itemId = 21;
        memeda.force = true;
        Result<ApiResult<AddMemedaTask.AddMemedaResult>> given = new Result<>();
        // The task is executed and its result passed to given.of before any screen is built, so
        // the memeda exists when the album loads.
        given.of(new AddMemedaTask(app(), given).execute(memeda));
        ScreenHost.install();
        // One intent carrying Bob's user is reused for both album screens, so both show the same
        // VIP.
        Intent extras = new Intent().putExtra("extra_user", bob.user);

        VipMemedaPhotoAlbumActivity album = FeedScreens.open(VipMemedaPhotoAlbumActivity.class, extras);
        assertEquals(1, album.adapter.getCount());
        assertEquals(kissed, ((Photo) album.adapter.getItem(0)).getId());
        ScreenHost.texts(album);
        album.findViewById(R.id.image_waterfall_item_photo_image).performClick();
        // The viewer is started for a result, so it is read from the for-result queue and not from
        // getNextStartedActivity.
        Intent opened = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(VipMemedaPhotoAlbumViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(kissed, opened.getIntExtra("extra_activated_photo_id", 0));

        VipIDPhotoAlbumActivity idPhotos = FeedScreens.open(VipIDPhotoAlbumActivity.class, extras);
        assertEquals(0, idPhotos.adapter.getCount());
        assertEquals(View.VISIBLE, idPhotos.findViewById(R.id.panel_nodata).getVisibility());
    }
}

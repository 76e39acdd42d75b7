package com.norrirex.shaishai.ui.feed.waterfall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.ui.ScreenHost;
import com.norrirex.shaishai.ui.feed.FeedScreens;
import com.norrirex.shaishai.ui.feed.viewer.ModelAlbumViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A model's album (opened from the model's centre): refresh, offset load-more, the all/ID-photo switch, and a like
 * given in the viewer coming back to the grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ModelAlbumTest {

    @Rule
    public final ApiTestServer api = new ApiTestServer();

    @Test
    public void pagesSwitchesAndTracksLikes() throws Exception {
        ApiTestServer.Account ann = ApiTestServer.register("Ann");
        for (int i = 0; i < 49; i++) {
            ApiTestServer.publish("p" + i);
        }
        ApiTestServer.register("Bob");
        ScreenHost.install();
        Intent extras = new Intent().putExtra("extra_user", ann.user);
        ModelAlbumActivity album = FeedScreens.open(ModelAlbumActivity.class, extras);
        assertEquals(24, album.adapter.getCount());

        // Each load-more continues after the photos already shown: 24 + 24 + 1, no repeats.
        album.onLoadMoreData();
        ScreenHost.settle();
        album.onLoadMoreData();
        ScreenHost.settle();
        assertEquals(49, album.adapter.getCount());
        assertEquals("p0", ((Photo) album.adapter.getItem(48)).getText());

        // A tap on a cell opens the album viewer on that photo, with the album's photos and choice.
        ScreenHost.texts(album);
        album.findViewById(R.id.image_waterfall_item_photo_image).performClick();
        Intent opened = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(ModelAlbumViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(49, opened.getParcelableArrayListExtra("extra_photo_list").size());
        assertEquals(0, opened.getIntExtra("extra_browse_type", -1));

        // The viewer's like comes back as a changed photo (request 96), and the cell shows it.
        ModelAlbumViewerActivity viewer = (ModelAlbumViewerActivity) ScreenHost.launch(opened, java.time.Duration.ZERO);
        ScreenHost.texts(viewer);
        viewer.findViewById(R.id.panel_photo_detail_like).performClick();
        ScreenHost.settle();
        viewer.onBackPressed();
        shadowOf(album).receiveResult(opened, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        ScreenHost.settle();
        int liked = opened.getIntExtra("extra_activated_photo_id", 0);
        for (int i = 0; i < album.adapter.getCount(); i++) {
            Photo photo = (Photo) album.adapter.getItem(i);
            assertEquals(photo.getId() == liked, photo.isHasLiked());
        }

        // ID photos only: none yet.
        View idPhotos = new View(album);
        idPhotos.setId(R.id.menuitem_modelalbum_idphoto);
        album.onSubMenuItemClick(idPhotos);
        ScreenHost.settle();
        assertEquals(0, album.adapter.getCount());
        assertEquals("暂未发布过ID照", ((android.widget.TextView) album.findViewById(R.id.text_nodata)).getText().toString());
    }
}

/*
 * Publishes a photo through ApiTestServer.publish, which makes a 64x48 picture, uploads it and
 * adds it as a photo. The test then finds that photo in the latest list with its author and text.
 * Finally it fetches the stored picture back from the image host and checks its size.
 */
package com.norrirex.shaishai.model.like;

import static com.norrirex.shaishai.model.ApiTestServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.ApiTestServer.Result;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.ScoreParams;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.download.HttpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Publishing a photo (upload token, file upload, add photo), then finding it in the latest list and on the image host. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    @Rule
    public final ApiTestServer server = new ApiTestServer();

    @Test
    public void uploadedPhotoIsListedAndServed() throws Exception {
        // register leaves Bob logged in, so publish uploads as him.
        ApiTestServer.Account bob = ApiTestServer.register("Bob");
        ApiResult<PhotoUploadTask.PhotoUploadResult> added = ApiTestServer.publish("hello");
        // errno 0 marks the add as accepted; the id in its data is compared with the listed photo
        // below.
        assertEquals(0, added.getErrno());

        Result<ApiResult<PhotoApi.ListData>> list = new Result<>();
        PhotoApi.ListData latest = list.of(new LatestPhotosTask(app(), list).execute(new ScoreParams(0, 20))).getData();
        // The rule resets the server before each test, so this photo is the only one in the latest
        // list.
        assertEquals(1, latest.photos.length);
        Photo photo = latest.photos[0];
        assertEquals(added.getData().id, photo.getId());
        assertEquals(bob.user.getId(), latest.users[0].getId());
        assertEquals("hello", photo.getText());

        // The stored picture comes back from the image host, at the size the upload reported.
        File served = new File(app().getCacheDir(), "served.jpg");
        // The image host base URL comes from resources and the path from the listed photo. The
        // request goes through the JVM proxy settings the rule's server sets, and download reports
        // success as true.
        assertTrue(HttpUtil.download(app().getString(R.string.image_cdn_url) + ImageHelper.buildThumbUrl(photo), served));
        BufferedImage image = ImageIO.read(served);
        // The picture written was 64x48, and the served file must match the width and height the
        // list reports.
        assertEquals(photo.getWidth(), image.getWidth());
        assertEquals(photo.getHeight(), image.getHeight());
    }
}

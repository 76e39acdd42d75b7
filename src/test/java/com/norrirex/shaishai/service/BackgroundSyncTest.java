/*
 * Calls each background IntentService's onHandleIntent directly while the ApiTestServer rule
 * answers its requests, then checks the result. The config sync must leave its values in the
 * prefs, and the matrix sync must fill the provider that MatrixItemsTask reads. The location
 * service must upload a position that NearUserTask then finds. The location test runs the service
 * on its own thread while this thread keeps idling the main looper, so work the service posts
 * there still runs.
 */
package com.norrirex.shaishai.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.gift.MatrixItemsTask;
import com.norrirex.shaishai.model.location.NearUserTask;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.session.VersionPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;

/** The background services' jobs, each against the replacement API server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    @Test
    public void configSyncStoresTheServersDomainAndVersion() {
        // These start out different from the server's answer, so the assertions can only pass if
        // the sync overwrote them.
        AppPrefs.setDomain(".old.example");
        VersionPrefs.setVersionCode(0);
        // The extra init_type 1 selects the config job; the test expects domain
        // ".picshare.example" and version code 1 afterwards.
        Robolectric.buildIntentService(InitializationService.class).create().get()
                .onHandleIntent(new Intent().putExtra("init_type", 1));
        assertEquals(".picshare.example", AppPrefs.getDomain());
        assertEquals(1, VersionPrefs.getVersionCode());
    }

    @Test
    public void matrixSyncFillsTheProviderThatMatrixItemsTaskReads() throws Exception {
        Robolectric.buildIntentService(MatrixUpdateService.class).create().get().onHandleIntent(new Intent());
        assertEquals(23, AppPrefs.getMatrixItemStatus());

        MatrixItemsTask.MatrixItemsParams params = new MatrixItemsTask.MatrixItemsParams();
        params.version = 77;
        // read is handed to the task as its callback, and of(...) yields the ApiResult whose data
        // is checked.
        ApiTestServer.Result<ApiResult<MatrixItemsTask.MatrixItems>> read = new ApiTestServer.Result<>();
        MatrixItemsTask.MatrixItems items = read.of(new MatrixItemsTask(ApiTestServer.app(), read).execute(params)).getData();
        // The provider echoes the asked version; the server would answer its own.
        assertEquals(77, items.version);
        assertTrue(items.items.length > 0);
    }

    @Test
    public void locationServiceUploadsTheStandInPosition() throws Exception {
        int walker = ApiTestServer.register("walker").user.getId();
        // The position is set through this system property, which is why the uploaded point below
        // matches these coordinates.
        System.setProperty("baidu.location", "31.2304,121.4737");
        IntentServiceController<UserLocationUpdateService> service = Robolectric.buildIntentService(UserLocationUpdateService.class).create();
        // The service runs on a worker thread while this loop idles the main looper every 10 ms;
        // the loop ends when the thread ends.
        Thread run = new Thread(() -> service.get().onHandleIntent(new Intent()));
        run.start();
        while (run.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // As an IntentService does once its work returns.
        service.destroy();

        // A second user registers before the query, and the walker must then come back first,
        // within 1 of distance zero since both points are equal.
        ApiTestServer.register("neighbour");
        NearUserTask.NearUserParams near = new NearUserTask.NearUserParams();
        near.latitude = 31.2304;
        near.longitude = 121.4737;
        near.limit = 10;
        // The upload may land after the service thread ends, so the query repeats every 20 ms for
        // up to five seconds before failing with "no upload".
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(20)) {
            ApiTestServer.Result<ApiResult<NearUserTask.NearUserResult>> found = new ApiTestServer.Result<>();
            NearUserTask.NearUserResult result = found.of(new NearUserTask(ApiTestServer.app(), found).execute(near)).getData();
            if (result.nears.length > 0) {
                assertEquals(walker, result.nears[0].getUserid());
                assertEquals(0.0, result.nears[0].getDist(), 1.0);
                return;
            }
            assertTrue("no upload", System.currentTimeMillis() < end);
        }
    }
}

/*
 * Drives DownloadHelper and DownloadReceiver through Robolectric's DownloadManager shadow.
 * Enqueuing stores the download id in AppPrefs and titles the request with the version. A second
 * enqueue while an id is stored adds no request. A completion broadcast for a failed download
 * clears the id, removes the request and starts no activity.
 */
package com.norrirex.shaishai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.norrirex.shaishai.session.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/** The update APK goes to the DownloadManager once; a failed download is dropped on completion. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    @Test
    public void enqueueOnceThenReceiverDropsFailedDownload() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);

        DownloadHelper.getInstance(app).enqueueDownload("http://dl.example.com/app.apk", "2.1");
        assertTrue(AppPrefs.hasDownloadId());
        long id = AppPrefs.getDownloadId();
        assertEquals("哇晒 2.1", shadowOf(shadow.getRequest(id)).getTitle().toString());

        // Only one download at a time.
        DownloadHelper.getInstance(app).enqueueDownload("http://dl.example.com/app.apk", "2.2");
        // The second call, even with another version, leaves the count at 1.
        assertEquals(1, shadow.getRequestCount());

        // Marking the stored request failed before the broadcast sends the receiver down the drop
        // path; the last assertion checks that nothing was started.
        shadowOf(shadow.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        new DownloadReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        assertFalse(AppPrefs.hasDownloadId());
        assertEquals(0, shadow.getRequestCount());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}

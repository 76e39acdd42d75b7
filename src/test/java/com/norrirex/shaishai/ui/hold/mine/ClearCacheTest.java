/*
 * Writes a one-kilobyte file through CacheFiles, opens the settings screen with a full lifecycle
 * setup, clicks its clear-cache panel and waits until the file is gone.
 */
package com.norrirex.shaishai.ui.hold.mine;

import static com.norrirex.shaishai.ui.profile.ProfileEditTest.until;
import static org.junit.Assert.assertTrue;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.util.CacheFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen's clear-cache panel deletes the app's cache files. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    @Test
    public void cacheFilesAreDeleted() throws Exception {
        File cached = CacheFiles.createCacheFile("feed");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024]);
        }
        // Checking the file exists first means its later absence shows a deletion and not a failed
        // write.
        assertTrue(cached.exists());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.panel_setting_clear_cache).performClick();
        // The deletion may finish after the click returns, so the test polls with until instead of
        // asserting once.
        until(() -> !cached.exists());
    }
}

/*
 * Launches the IndexActivity splash under ScreenHost, which runs AsyncTasks on counted threads and
 * advances the main looper in half-second steps. splash() lets three seconds pass so the cover is
 * shown. cover() reads layer 1 of the cover's TransitionDrawable, the image it fades to. next()
 * waits up to about two seconds for the activity to finish and returns the intent it started. The
 * two tests cover the built-in cover with a timed handover, and a stored cover file with a tap
 * that skips the wait.
 */
package com.norrirex.shaishai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;

import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.service.CoverGirlCache;
import com.norrirex.shaishai.ui.hold.HoldActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The launcher: the splash shows the cover girl, then hands over to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IndexActivityTest {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    private IndexActivity splash() throws Exception {
        // install must come before the activity is built, or its tasks would not be counted and
        // pass would not wait for them.
        ScreenHost.install();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ScreenHost.pass(Duration.ofSeconds(3));
        return index;
    }

    private static Bitmap cover(IndexActivity index) {
        TransitionDrawable shown = (TransitionDrawable) index.coverImageView.getDrawable();
        return ((BitmapDrawable) shown.getDrawable(1)).getBitmap();
    }

    private static Intent next(IndexActivity index) throws InterruptedException {
        // The handover can finish the activity from another thread, so this polls 200 times at 10
        // ms before reading the started intent.
        for (int i = 0; i < 200 && !index.isFinishing(); i++) {
            Thread.sleep(10);
        }
        return shadowOf(index).getNextStartedActivity();
    }

    @Test
    public void builtInCoverThenMainScreen() throws Exception {
        IndexActivity index = splash();
        // The built-in cover only has to be at least 180 px wide, which sets it apart from the
        // 30x40 bitmap stored in the other test.
        assertTrue(cover(index).getWidth() >= 180);
        // The cover stays another three seconds before the main screen opens as a new task.
        assertFalse(index.isFinishing());
        ScreenHost.pass(Duration.ofSeconds(3));
        Intent hold = next(index);
        assertEquals(HoldActivity.class.getName(), hold.getComponent().getClassName());
        // Both flags must be set exactly, so the main screen opens in a fresh task with the
        // splash's task cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, hold.getFlags());
    }

    @Test
    public void storedCoverShownAndTapSkips() throws Exception {
        Bitmap stored = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(CoverGirlCache.getCoverGirlPath(ApiTestServer.app()))) {
            stored.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IndexActivity index = splash();
        assertEquals(30, cover(index).getWidth());
        assertNull(shadowOf(index).peekNextStartedActivity());
        index.coverImageView.performClick();
        assertEquals(HoldActivity.class.getName(), next(index).getComponent().getClassName());
        // Removing the file keeps the stored cover from showing up in the other test.
        new File(CoverGirlCache.getCoverGirlPath(ApiTestServer.app())).delete();
    }
}

package com.norrirex.shaishai.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrirex.shaishai.service.InitializationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: hosts the app's screens in Robolectric as the program runs them. AsyncTasks run on real threads that
 * are counted, so settle() can wait until every task and the main looper are done; a screen that finishes after
 * starting another (the splash, a login gate) hands over to it.
 */
public final class ScreenHost {

    private static final AtomicInteger running = new AtomicInteger();
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    private ScreenHost() {
    }

    /** Routes AsyncTask work through the counted pool; call before the screens start tasks. */
    public static void install() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(final Runnable task) {
                running.incrementAndGet();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            running.decrementAndGet();
                        }
                    }
                });
            }
        });
    }

    /** Runs the main looper (frames included) until no task runs and nothing is due. */
    public static void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (running.get() > 0) {
                Thread.sleep(10);
                quiet = 0;
            } else {
                quiet++;
            }
        }
    }

    /** Lets time pass on the main looper, a step at a time, settling after each. */
    public static void pass(Duration time) throws InterruptedException {
        for (long ms = 0; ms < time.toMillis(); ms += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            settle();
        }
    }

    /**
     * Builds and shows a screen and lets the given time pass; then follows it while it finishes after starting another
     * screen of the app (the splash does so from its own thread).
     */
    public static Activity launch(Intent intent, Duration wait) throws Exception {
        Activity activity = build(intent);
        pass(wait);
        for (int i = 0; i < 5; i++) {
            settle();
            Intent next = null;
            for (int tries = 0; tries < 100 && next == null; tries++) {
                next = activity.isFinishing() ? shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
                        : null;
                if (next == null) {
                    Thread.sleep(10);
                }
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            activity = build(next);
        }
        settle();
        return activity;
    }

    private static Activity build(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        runSyncs();
        return activity;
    }

    /**
     * Runs the syncs the screen started (InitializationService: config, user info, version check) as the service does;
     * the other services it started are dropped, not run.
     */
    private static void runSyncs() {
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (InitializationService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildIntentService(InitializationService.class, service).create().handleIntent().destroy();
            }
        }
    }

    /** The texts the screen shows now: each TextView on screen, in view order, after a layout at screen size. */
    public static List<String> texts(Activity activity) {
        View root = layout(activity);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The texts a dialog shows now. */
    public static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the window into a PNG file. */
    public static void screenshot(Activity activity, File png) throws Exception {
        View root = layout(activity);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        return root;
    }
}

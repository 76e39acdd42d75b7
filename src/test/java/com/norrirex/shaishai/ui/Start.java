package com.norrirex.shaishai.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.norrirex.shaishai.model.ApiTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;

/**
 * The start (README): runs the program in Robolectric as its host, with the replacement API server. Without
 * settings it builds the launcher IndexActivity in GlobalContext and lets the splash run into the main screen;
 * -Dstart.screen=<class> opens that screen instead, with -Dstart.extras=key=value,... (numbers and true/false are
 * typed). -Dstart.user=<name> registers that user and logs in first; -Dstart.model=true signs the model contract
 * too. It prints the texts the screen shows (and those of a dialog it shows) and writes target/start/<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Rule
    public ApiTestServer api = new ApiTestServer();

    @Test
    public void start() throws Exception {
        // The native runtime sets up its NIO class references on first use; done on a worker thread (an image
        // load) that aborts the process ("Class not found: java/nio/..."), so it is done here on the main thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            ApiTestServer.register(user);
            if (Boolean.getBoolean("start.model")) {
                api.signContract(13800000000L);
            }
        }
        String screen = System.getProperty("start.screen", "com.norrirex.shaishai.ui.IndexActivity");
        Intent intent = new Intent().setClassName(ApiTestServer.app(), screen);
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                putExtra(intent, kv[0].trim(), kv[1].trim());
            }
        }
        ScreenHost.install();
        Activity activity = ScreenHost.launch(intent, Duration.ofSeconds(screen.endsWith(".IndexActivity") ? 7 : 0));
        System.out.println("== " + activity.getClass().getName());
        for (String text : ScreenHost.texts(activity)) {
            System.out.println(text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            for (String text : ScreenHost.texts(dialog)) {
                System.out.println(text);
            }
        }
        File png = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        ScreenHost.screenshot(activity, png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void putExtra(Intent intent, String key, String value) {
        if (value.matches("-?\\d{1,9}")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }
}

package com.norrirex.shaishai.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.ApiTestServer;
import com.norrirex.shaishai.model.sms.SmsCodeTask;
import com.norrirex.shaishai.model.user.SetMobileTask;
import com.norrirex.shaishai.ui.ScreenHost;

import org.robolectric.Shadows;

import java.time.Duration;

/** Test helper for the feed screens: open one as the program does, and drag its lists by touch. */
public final class FeedScreens {

    private FeedScreens() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Class<T> screen, Intent extras) throws Exception {
        Intent intent = new Intent(ApiTestServer.app(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return (T) ScreenHost.launch(intent, Duration.ofMillis(500));
    }

    /** Validates a mobile number for the user logged in now, which earns the one-time gift bag (20 starcoins). */
    public static void bindMobile(ApiTestServer api, long mobile) throws Exception {
        SmsCodeTask.SmsCodeRequest sms = new SmsCodeTask.SmsCodeRequest();
        sms.action = "bind";
        sms.mobile = String.valueOf(mobile);
        ApiTestServer.Result<ApiResult<SmsCodeTask.SmsCodeResult>> sent = new ApiTestServer.Result<>();
        sent.of(new SmsCodeTask(ApiTestServer.app(), sent).execute(sms));
        SetMobileTask.SetMobileRequest set = new SetMobileTask.SetMobileRequest();
        set.action = "bind";
        set.mobile = sms.mobile;
        set.sval = api.server.smsCode("bind", mobile);
        ApiTestServer.Result<ApiResult<SetMobileTask.SetMobileResult>> bound = new ApiTestServer.Result<>();
        bound.of(new SetMobileTask(ApiTestServer.app(), bound).execute(set));
    }

    /** Taps the action bar's finish button (FinishActionProvider), as the user does to go on. */
    public static void tapFinish(Activity screen) throws Exception {
        ScreenHost.texts(screen);
        View button = screen.getWindow().getDecorView().findViewById(R.id.text_feed_finish_action);
        if (button == null) {
            MenuItem item = Shadows.shadowOf(screen).getOptionsMenu().findItem(R.id.actionitem_next_step);
            button = MenuItemCompat.getActionProvider(item).onCreateActionView().findViewById(R.id.text_feed_finish_action);
        }
        Thread.sleep(850); // the button's click throttle
        button.performClick();
        ScreenHost.settle();
    }

    /** Draws the window once, as a frame would: pagers finish their scroll only while drawn. */
    public static void draw(Activity screen) throws Exception {
        ScreenHost.texts(screen);
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 20; i++) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            ScreenHost.pass(Duration.ofMillis(100));
        }
    }

    /** Drags the list up until its end shows, which starts loading the next page. */
    public static void scrollToEnd(Activity screen, PullToRefreshListView list) throws Exception {
        android.widget.ListView view = list.getRefreshableView();
        for (int i = 0; i < 30; i++) {
            ScreenHost.texts(screen);
            boolean atEnd = view.getLastVisiblePosition() >= view.getCount() - 1;
            drag(list, 500, 100);
            ScreenHost.settle();
            if (atEnd) {
                break;
            }
        }
    }

    private static void drag(PullToRefreshListView list, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        send(list, t, MotionEvent.ACTION_DOWN, fromY);
        for (int i = 1; i <= 10; i++) {
            send(list, t + i * 100, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10);
        }
        send(list, t + 1100, MotionEvent.ACTION_UP, toY);
    }

    private static void send(PullToRefreshListView list, long time, int action, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}

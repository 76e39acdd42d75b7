/*
 * Runs the cold-start splash. onCreate starts loading the cover in the background, posts
 * SplashTimeoutRunnable to the main Handler after 3000 ms, starts several services, and launches a
 * worker thread that waits on lock. The timeout either shows the cover and arms a second 3000 ms
 * wait, or wakes the worker at once; a click on the cover also wakes it. Waking means setting
 * timedOut and notifying under lock, after which the worker opens HoldActivity and this activity
 * finishes. Fields without private are read and written by the helper classes in this package.
 */
package com.norrirex.shaishai.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.service.CoverGirlUpdateService;
import com.norrirex.shaishai.service.InitializationService;
import com.norrirex.shaishai.service.MatrixUpdateService;
import com.norrirex.shaishai.service.UserLocationUpdateService;
import com.norrirex.shaishai.ui.comp.base.BaseActivity;
import com.norrirex.shaishai.ui.hold.HoldActivity;

/**
 * App冷启动入口Activity。
 * 后台读取封面图并显示一段时间。
 * 会在以下场景之一，启动HoldActivity，当前Activity结束。
 *      1、封面已点击。
 *      2、封面未点击且已显示指定时间，或没有封面可显示。
 */
public class IndexActivity extends BaseActivity {
    /**
     * 显示封面的ImageView
     */
    ImageView coverImageView;

    /**
     * 显示封面的Drawable。如果为null表示封面尚未读取完成，不显示图片
     */
    Drawable coverDrawable;

    /**
     * 负责显示coverDrawable的渐现显示效果。
     */
    private TransitionDrawable transitionDrawable;

    /**
     * 在后台等待用户点击或超时的线程。
     */
    private Thread skipThread;

    /**
     * 执行读取本地封面小姐姐图的Task实例
     */
    private AsyncTask<Void, Void, Boolean> prepareTask;

    /**
     * 用于在预定超时时执行动作的Runnable。
     */
    private Runnable timeoutRunnable;
    /**
     * 封面显示后，在预定超时时唤醒等待线程的Runnable。
     */
    Runnable delayedRunnable;

    /**
     * 用于封锁skipThread的对象。
     */
    final Object lock = new Object();

    /**
     * 发送Runnable的Handler实例。
     */
    Handler handler = new Handler();

    /**
     * 表示是否已可以结束等待。
     */
    boolean timedOut = false;

    /**
     * 表示是否已经启动等待线程。
     */
    private boolean started = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index);

        com.umeng.analytics.b.c(this);

        // 清理通知中心的消息
        NotificationHelper.cancelAllNotifications(this);

        coverImageView = (ImageView) findViewById(R.id.imageview_cover_girl);

        scheduleTimeout();

        // 启动初始化，版本检测动作的Service
        initServices();
        // 启动更新矩阵Service
        startMatrixService();
        // 启动更新用户地理位置Service
        startLocationService();

        // 启动等待线程
        startWaitThread();
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen interrupts the waiter; WaitForSkipRunnable then breaks out of its
        // loop and still opens HoldActivity.
        if (skipThread != null) {
            skipThread.interrupt();
            skipThread = null;
        }
    }

    /**
     * 开始执行超时任务逻辑。
     * 运行逻辑：后台读取封面，等待超时后执行以下逻辑（在主线程中执行）。
     *      1、如果没有封面，直接唤醒等待线程。
     *      2、如果有封面，显示封面，并设置点击及再次超时的动作。
     */
    private void scheduleTimeout() {
        // 开始后台读取封面图片
        startPrepareCover();

        // 设置超时Runnable实例
        timeoutRunnable = new SplashTimeoutRunnable(this);

        // postDelayed returns false when the message can't be queued; the wait is then released at
        // once instead of being left open.
        boolean succ = handler.postDelayed(timeoutRunnable, 3000L);
        if (!succ) {
            releaseWait();
        }
    }

    /**
     * 显示准备好的封面图片。
     * @return  如果未准备好，直接返回false；否则，启动图片渐现逻辑后返回true。
     */
    final boolean showCoverImage() {
        boolean show = true;
        // A null drawable means loading had not finished when the timeout ran; the caller then
        // skips the cover and ends the wait.
        if (coverDrawable != null) {
            Drawable startDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);

            // Fades from transparent to the cover over 500 ms; with cross-fade enabled, the
            // transparent first layer fades out as the cover fades in.
            transitionDrawable = new TransitionDrawable(new Drawable[]{ startDrawable, coverDrawable });
            transitionDrawable.setCrossFadeEnabled(true);
            transitionDrawable.startTransition(500);

            coverImageView.setImageDrawable(transitionDrawable);
        } else {
            show = false;
        }
        return show;
    }

    /**
     * 开始后台读取封面图片。
     */
    private void startPrepareCover() {
        prepareTask = new PrepareCoverTask(this);
        prepareTask.execute();
    }

    /**
     * 启动初始化，版本检测动作的Service
     */
    private void initServices() {
        InitializationService.startConfigSync(this);
        InitializationService.startUserInfoSync(this);
        InitializationService.startVersionCheck(this);
    }

    /**
     * 启动更新本地封面小姐姐Service
     */
    final void startCoverGirlService() {
        Intent intent = new Intent(this, CoverGirlUpdateService.class);
        startService(intent);
    }

    /**
     * 启动更新矩阵Service
     */
    private void startMatrixService() {
        // 启动更新缓存矩阵的Service
        Intent matrixService = new Intent(this, MatrixUpdateService.class);
        startService(matrixService);
    }

    /**
     * 启动更新用户地理位置的Service
     */
    private void startLocationService() {
        Intent locationService = new Intent(this, UserLocationUpdateService.class);
        startService(locationService);
    }

    /**
     * 启动等待超时或用户点击的线程。
     */
    private void startWaitThread() {
        // The started flag stops a second call from spawning another waiting thread.
        if (!started) {
            skipThread = new Thread(new WaitForSkipRunnable(this));
            skipThread.start();
            started = true;
        }
    }

    /**
     * 唤醒正在等待的Thread。
     */
    final void releaseWait() {
        // timedOut is written under lock because the waiter tests it under the same lock, so the
        // wake-up can't fall between its check and its wait().
        synchronized (lock) {
            timedOut = true;
            lock.notifyAll();
        }
    }

    /**
     * 打开HoldActivity，并结束当前Activity。
     */
    final void openHoldActivity() {
        Intent hold = new Intent(this, HoldActivity.class);
        // NEW_TASK together with CLEAR_TASK replaces this task, so pressing back from HoldActivity
        // does not return to the splash.
        hold.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(hold);
        finish();
    }
}

/*
 * Click handler for the cover that ends the splash at once: it cancels the pending
 * DelayedFinishRunnable, if one was posted, and releases the waiting thread.
 */
package com.norrirex.shaishai.ui;

import android.view.View;

/**
 * 封面绑定的OnClickListener实现类
 */
class SplashClickListener implements android.view.View.OnClickListener {

    final SplashTimeoutRunnable timeoutTask;

    SplashClickListener(SplashTimeoutRunnable timeoutTask) {
        this.timeoutTask = timeoutTask;
    }

    @Override
    public void onClick(View v) {
        // delayedRunnable stays null when no cover was shown, because the listener is set in
        // either case.
        if (timeoutTask.activity.delayedRunnable != null) {
            timeoutTask.activity.handler.removeCallbacks(timeoutTask.activity.delayedRunnable);
        }
        timeoutTask.activity.releaseWait();
    }
}

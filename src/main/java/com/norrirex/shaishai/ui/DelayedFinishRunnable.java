/*
 * Posted by SplashTimeoutRunnable once the cover is shown; when it runs, it ends the splash wait
 * on the owning IndexActivity.
 */
package com.norrirex.shaishai.ui;

/**
 * 用于指定毫秒数后，触发将IndexActivity线程从等待状态唤醒的Runnable实现类。
 */
class DelayedFinishRunnable implements Runnable {

    final SplashTimeoutRunnable splashRunnable;

    DelayedFinishRunnable(SplashTimeoutRunnable splashRunnable) {
        this.splashRunnable = splashRunnable;
    }

    @Override
    public void run() {
        splashRunnable.activity.releaseWait();
    }
}

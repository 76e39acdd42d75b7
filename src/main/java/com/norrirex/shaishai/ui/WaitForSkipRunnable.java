/*
 * Body of the splash worker thread: it waits on the activity's lock until timedOut is set or the
 * thread is interrupted, then calls openHoldActivity while still holding the lock.
 */
package com.norrirex.shaishai.ui;

/**
 * 启动等待超时的线程逻辑。
 */
class WaitForSkipRunnable implements Runnable {

    final IndexActivity activity;

    WaitForSkipRunnable(final IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        synchronized (activity.lock) {
            // timedOut is checked again after every wake, so a spurious wake-up does not end the
            // wait early.
            while (!activity.timedOut) {
                // 终止等待逻辑
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                try {
                    activity.lock.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
            // 打开HoldActivity
            activity.openHoldActivity();
        }
    }
}

/*
 * Main-thread step posted 3000 ms after launch. It tries to show the cover and sets the click
 * listener; then it either schedules DelayedFinishRunnable for a further 3000 ms or, when no cover
 * is ready, releases the wait at once.
 */
package com.norrirex.shaishai.ui;

/**
 * IndexActivity延时执行的逻辑：显示封面，并设置点击及超时动作。
 */
class SplashTimeoutRunnable implements Runnable {

    final IndexActivity activity;

    SplashTimeoutRunnable(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean showSplashImage = activity.showCoverImage();

        // 点击封面时立即结束等待
        activity.coverImageView.setOnClickListener(new SplashClickListener(this));
        // 如果封面已显示
        if (showSplashImage) {
            activity.delayedRunnable = new DelayedFinishRunnable(this);
            boolean succ = activity.handler.postDelayed(activity.delayedRunnable, 3000L);
            // If posting fails, the wait is released at once so the waiter does not stay blocked.
            if (!succ) {
                activity.releaseWait();
            }
        } else {
            activity.releaseWait();
        }
    }
}

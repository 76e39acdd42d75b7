/*
 * Runnable that calls openTuhaoDynamic on the given LinkTouchListener's callback, reading that
 * field when run rather than when built.
 */
package com.norrirex.shaishai.ui.user.center;

class VipCenterRunnable implements Runnable {

    final VipCenterFragment.TuhaoDynamicCallback.LinkTouchListener listener;

    VipCenterRunnable(VipCenterFragment.TuhaoDynamicCallback.LinkTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.openTuhaoDynamic();
    }
    
}

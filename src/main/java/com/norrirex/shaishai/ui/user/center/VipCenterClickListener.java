/*
 * Click handler that forwards any click to the given TuhaoDynamicCallback's openTuhaoDynamic,
 * whichever view was clicked.
 */
package com.norrirex.shaishai.ui.user.center;

import android.view.View;

class VipCenterClickListener implements View.OnClickListener {

    final VipCenterFragment.TuhaoDynamicCallback listener;

    VipCenterClickListener(VipCenterFragment.TuhaoDynamicCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.openTuhaoDynamic();
    }

}

/*
 * Handles the empty panel's retry button by running the activity's visible-item check again.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.view.View;

class FollowingRetryClickListener implements View.OnClickListener {

    final FollowingDynamicActivity.EmptyPanel owner;

    FollowingRetryClickListener(FollowingDynamicActivity.EmptyPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.checkVisibleItems();
    }

}

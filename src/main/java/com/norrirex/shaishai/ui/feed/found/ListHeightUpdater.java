/*
 * Records the list view's current height in the activity's listHeight field each time it runs.
 */
package com.norrirex.shaishai.ui.feed.found;

class ListHeightUpdater implements Runnable {

    final FollowingDynamicActivity activity;

    ListHeightUpdater(FollowingDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listHeight = activity.listView.getHeight();
    }

}

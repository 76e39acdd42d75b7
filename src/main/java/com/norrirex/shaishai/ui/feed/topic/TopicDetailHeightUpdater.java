/*
 * Records the list container's current height into the activity's listHeight, the value that
 * ScrollToPositionLayoutListener later compares against.
 */
package com.norrirex.shaishai.ui.feed.topic;

class TopicDetailHeightUpdater implements Runnable {
    final TopicDetailActivity activity;

    TopicDetailHeightUpdater(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listHeight = activity.listContainer.getHeight();
    }
}

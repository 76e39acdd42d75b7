/*
 * When the clicked view is not already selected, sets the activity's sortMode to 1, clears the
 * adapter's pendingReload flag, rebuilds the adapter data and refreshes the list. A click on an
 * already selected view does nothing.
 */
package com.norrirex.shaishai.ui.feed.topic;

import android.view.View;

class HotSortClickListener implements View.OnClickListener {
    final TopicDetailActivity.MemedaAdapter owner;

    HotSortClickListener(TopicDetailActivity.MemedaAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (!view.isSelected()) {
            owner.activity.sortMode = 1;
            owner.pendingReload = false;
            owner.reloadData();
            owner.notifyDataSetChanged();
        }
    }
}

/*
 * Works like the handler for sortMode 1, but sets sortMode to 2. A click on an already selected
 * view is ignored. Otherwise it clears pendingReload, reloads the data and notifies the list.
 */
package com.norrirex.shaishai.ui.feed.topic;

import android.view.View;

class LatestSortClickListener implements View.OnClickListener {
    final TopicDetailActivity.MemedaAdapter owner;

    LatestSortClickListener(TopicDetailActivity.MemedaAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (!view.isSelected()) {
            owner.activity.sortMode = 2;
            owner.pendingReload = false;
            owner.reloadData();
            owner.notifyDataSetChanged();
        }
    }
}

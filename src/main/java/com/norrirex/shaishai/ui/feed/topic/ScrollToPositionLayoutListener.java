/*
 * One-shot layout listener. It waits until the list container is shorter than the activity's
 * recorded listHeight, then unregisters itself and asks its PositionScroller to scroll to the
 * stored position.
 */
package com.norrirex.shaishai.ui.feed.topic;

import android.view.ViewTreeObserver;

class ScrollToPositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TopicDetailActivity.MemedaAdapter.PositionScroller owner;
    private final int position;

    ScrollToPositionLayoutListener(TopicDetailActivity.MemedaAdapter.PositionScroller owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onGlobalLayout() {
        if (owner.adapter.activity.listContainer.getHeight()
            < owner.adapter.activity.listHeight) {
            // Removed before scrolling so that later layout passes cannot trigger the scroll
            // again.
            owner.adapter.activity.scrollView.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
            owner.scrollToPosition(position);
        }
    }
}

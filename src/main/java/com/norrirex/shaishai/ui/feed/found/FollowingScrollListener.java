/*
 * Handles list scroll-state changes in two ways. It runs the activity's visible-item check, and it
 * pauses the image fetcher during a fling on devices that cannot load while flinging.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.widget.AbsListView;

import com.jaldezo.toolkit.util.DeviceUtil;

class FollowingScrollListener implements AbsListView.OnScrollListener {
    final FollowingDynamicActivity activity;

    FollowingScrollListener(FollowingDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // ignore
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // check visible items
        if (activity.pendingScrollCheck) {
            activity.checkVisibleItems();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.pendingScrollCheck = true;
        }

        // pause image loader
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (!DeviceUtil.canLoadWhileFlinging()) {
                activity.imageFetcher.setPauseWork(true);
            }
        } else {
            // Every state other than fling resumes loading, so work paused during a fling restarts
            // once the list slows or stops.
            activity.imageFetcher.setPauseWork(false);
        }
    }
}

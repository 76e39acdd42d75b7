/*
 * Scroll-state listener for the topic detail list. It arms and fires reloads, and pauses or
 * resumes image fetching depending on the scroll state.
 */
package com.norrirex.shaishai.ui.feed.topic;

import android.widget.AbsListView;

import com.jaldezo.toolkit.util.DeviceUtil;

class TopicDetailScrollListener implements AbsListView.OnScrollListener {
    final TopicDetailActivity activity;

    TopicDetailScrollListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Works in two steps. An idle state while not reloadable arms the flag, and every later
        // state change while the flag stays set calls reload().
        if (activity.reloadable) {
            activity.reload();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 只有当前是idle，才能激活触发reload的可能性
            activity.reloadable = true;
        }

        // During a fling, image work is paused only where DeviceUtil.canLoadWhileFlinging() is
        // false. Idle and touch-scroll states always resume it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (!DeviceUtil.canLoadWhileFlinging()) {
                activity.imageFetcher.setPauseWork(true);
            }
        } else {
            activity.imageFetcher.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }
}

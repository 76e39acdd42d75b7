/*
 * Uses a ListView as T and makes itself the list's scroll listener, keeping any listener set on
 * the list to forward events to. The edge tests compare the first and last children with the
 * list's padded edges, and scroll state changes start a scroll load.
 */
package com.jaldezo.toolkit.ui.support.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * PullToRefreshBase around a ListView. With scroll load on, the list coming to rest (or
 * flinging) at its end loads more. Scroll listeners set on the list still get every event.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private AbsListView.OnScrollListener scrollListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context) {
			{
				// Calling super bypasses the override below, so this class stays the list's
				// registered listener; the initializer runs during construction.
				super.setOnScrollListener(PullToRefreshListView.this);
			}

			@Override
			public void setOnScrollListener(OnScrollListener l) {
				// Listeners set by others are stored for forwarding instead of replacing this one.
				scrollListener = l;
			}
		};
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		// A list with no children always counts as being at the top.
		return first == null || list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		View last = list.getChildAt(list.getChildCount() - 1);
		// No adapter or no items counts as the end; otherwise the last item must be visible with
		// its bottom inside the bottom padding.
		return adapter == null || adapter.isEmpty() || last != null
				&& list.getLastVisiblePosition() >= adapter.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Skipped while the finger is dragging; coming to rest or flinging at the end starts a
		// load.
		if (isScrollLoadEnabled() && scrollState != SCROLL_STATE_TOUCH_SCROLL && isReadyForPullUp()) {
			startLoading();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}

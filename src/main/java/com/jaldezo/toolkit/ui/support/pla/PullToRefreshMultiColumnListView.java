package com.jaldezo.toolkit.ui.support.pla;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;

/**
 * PullToRefreshBase around a MultiColumnListView, which takes its column attributes from this
 * view's XML. With scroll load on, scrolling to the end loads more.
 */
public class PullToRefreshMultiColumnListView extends PullToRefreshBase<MultiColumnListView> {

	public PullToRefreshMultiColumnListView(Context context) {
		this(context, null);
	}

	public PullToRefreshMultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MultiColumnListView createRefreshableView(Context context, AttributeSet attrs) {
		MultiColumnListView list = new MultiColumnListView(context, attrs) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (t > oldt && isScrollLoadEnabled() && isReadyForPullUp()) {
					startLoading();
				}
			}
		};
		// The XML's id, padding and background belong to this view, not to the inner list.
		list.setId(View.NO_ID);
		list.setPadding(0, 0, 0, 0);
		list.setBackground(null);
		return list;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() <= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		MultiColumnListView list = getRefreshableView();
		return list.getScrollY() + list.getHeight() >= list.getChildAt(0).getHeight();
	}
}

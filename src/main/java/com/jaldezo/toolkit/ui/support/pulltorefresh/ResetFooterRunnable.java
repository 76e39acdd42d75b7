package com.jaldezo.toolkit.ui.support.pulltorefresh;

class ResetFooterRunnable implements Runnable
{
	final PullToRefreshBase pullToRefresh;

	ResetFooterRunnable(PullToRefreshBase pullToRefresh)
	{
		this.pullToRefresh = pullToRefresh;
	}

	@Override
	public void run()
	{
		//放开事件拦截
		pullToRefresh.setInterceptTouchEventEnabled(true);
		// Interception is re-enabled before the footer returns to RESET, or to "no more" when the
		// load that just completed found the end.
		pullToRefresh.footerLayout.setState(pullToRefresh.hasMoreData() ? ILoadingLayout.State.RESET
				: ILoadingLayout.State.NO_MORE_DATA);

	}
}

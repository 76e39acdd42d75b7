/*
 * Re-enables touch interception on the pull-to-refresh view, then returns its header layout to the
 * RESET state.
 */
package com.jaldezo.toolkit.ui.support.pulltorefresh;

class ResetHeaderRunnable implements Runnable
{
	final PullToRefreshBase pullToRefresh;

	ResetHeaderRunnable(PullToRefreshBase pullToRefresh)
	{
		this.pullToRefresh = pullToRefresh;
	}

	@Override
	public void run()
	{
		//放开事件拦截
		pullToRefresh.setInterceptTouchEventEnabled(true);
		pullToRefresh.headerLayout.setState(ILoadingLayout.State.RESET);
	}
}

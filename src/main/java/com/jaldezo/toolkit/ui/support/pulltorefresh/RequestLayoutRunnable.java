/*
 * Calls requestLayout on the pull-to-refresh view when run, so a layout request can be posted for
 * later.
 */
package com.jaldezo.toolkit.ui.support.pulltorefresh;

class RequestLayoutRunnable implements Runnable
{
	final PullToRefreshBase pullToRefresh;

	RequestLayoutRunnable(PullToRefreshBase pullToRefresh)
	{
		this.pullToRefresh = pullToRefresh;
	}

	public void run()
	{
		pullToRefresh.requestLayout();
	}
}

/*
 * Calls the pull-to-refresh view's update method when run, so the update can be posted for later.
 */
package com.jaldezo.toolkit.ui.support.pulltorefresh;

class UpdateRunnable implements Runnable
{
	final PullToRefreshBase pullToRefresh;

	UpdateRunnable(PullToRefreshBase pullToRefresh)
	{
		this.pullToRefresh = pullToRefresh;
	}

	@Override
	public void run()
	{
		pullToRefresh.update();
	}
}

/*
 * Reads the header and footer loading view sizes once the pull-to-refresh view is laid out, then
 * unregisters itself so this runs only once. Layout passes before the view is ready leave it
 * registered for the next pass.
 */
package com.jaldezo.toolkit.ui.support.pulltorefresh;

import android.annotation.TargetApi;
import android.view.ViewTreeObserver;

import com.jaldezo.toolkit.util.DeviceUtil;

/**
 * <p>Title: PullToRefreshGlobalLayoutListener.java</p>  
 * 获取HeaderView和FooterView的尺寸，这里只是做一个初始化，然后会立即取消注册。  
 */
class PullToRefreshGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final PullToRefreshBase pullToRefresh;

	PullToRefreshGlobalLayoutListener(PullToRefreshBase pullToRefresh)
	{
		this.pullToRefresh = pullToRefresh;
	}

	@TargetApi(16)
	@Override
	public void onGlobalLayout()
	{
		//绑定之后要取值。
		if (PullToRefreshBase.isLayoutReady(pullToRefresh))
		{
			pullToRefresh.getLoadingViewsSize();
			// API 16 renamed the removal method, so older devices need the deprecated name.
			if (DeviceUtil.hasJellyBean())
			{
				pullToRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			else
			{
				pullToRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}
	}
}

/*
 * Screen with two tabs over a view pager, where page 0 is VipIDRequestFragment and page 1 is
 * VipIDPhotoFragment. onCreate clears a notification and fires a SetNewMsgReadTask. It then wires
 * tab clicks to pager moves, and page changes back to the tab host, through listeners that read
 * the package-visible fields.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.model.message.SetNewMsgReadTask;
import com.norrirex.shaishai.ui.NotificationHelper;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;
import com.jaldezo.toolkit.util.TaggedFragmentPagerAdapter;

public class VipIDRequestActivity extends ImageFetcherWithCSABActivity {
	CustomTabHost tabHost;
	ViewPager pager;
	RequestPagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_idrequest);
		
		NotificationHelper.cancelNotification4(this);
		loadRequests();
		
		tabHost = (CustomTabHost) findViewById(R.id.tabhost_vip_idrequest);
		pager = (ViewPager) findViewById(R.id.pager_vip_idrequest);
		
		setupTabs();
		
		tabHost.setOnTabClickListener(new TabClickListener(this));
		// The count is read after setupTabs so that it includes the titles set there. With the
		// limit equal to the tab count, both pages are kept when off screen, so switching tabs
		// does not tear down either page.
		pager.setOffscreenPageLimit(tabHost.getTabCount());
		pager.setOnPageChangeListener(new PhotoPageChangeListener(this));
		
		pagerAdapter = new RequestPagerAdapter(getSupportFragmentManager(), tabHost.getTabCount());
		pager.setAdapter(pagerAdapter);
		
		pager.getViewTreeObserver().addOnGlobalLayoutListener(new VipIDRequestTabSyncListener(this));
	}
	
	/**
	 * Starts SetNewMsgReadTask with argument 8 and no callback, so its result is not handled here.
	 */
	private void loadRequests() {
		SetNewMsgReadTask loadTask = new SetNewMsgReadTask(this, null);
		loadTask.execute(8);
	}
	
	private void setupTabs() {
		tabHost.setTitlesWithData(new String[]{
				"ID照请求",
				"收到的ID照"
		}, null);
	}
	
	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "我的ID照");
	}
	
	class RequestPagerAdapter extends TaggedFragmentPagerAdapter {
		private int tabCount;
		
		public RequestPagerAdapter(FragmentManager fm, int tabCount) {
			super(fm);
			this.tabCount = tabCount;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			
			if (position == 0) {
				fragment = new VipIDRequestFragment();
			} else if (position == 1) {
				fragment = new VipIDPhotoFragment();
			}
			
			return fragment;
		}

		@Override
		public int getCount() {
			return tabCount;
		}
		
	}
}

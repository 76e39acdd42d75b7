/*
 * Shows one user's supporter ranking on two tabs, each page a SupporterRankListFragment built from
 * the user and the data string of its tab. onCreate fills the tabs before the pager is set up,
 * because the page count and each page's rank type come from tabHost. The tab host and the pager
 * are linked both ways through listeners. The title depends on whether the user in the intent is
 * the signed-in user, and the menu's my-rank item asks the current page to refresh if it is
 * Refreshable.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;
import com.norrirex.shaishai.ui.web.CommonWebActivity;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.TaggedFragmentPagerAdapter;

public class SupporterRankListActivity extends ImageFetcherWithCSABActivity 
										implements SimpleSubmenuItem.OnSubmenuItemClickListener {
	/**
	 * Taken from the "extra_model" intent extra in setupTitle; it stays null when the intent or
	 * the extra is missing.
	 */
	private User rankUser; // 用户实体
	
	// UI组件
    protected CustomTabHost tabHost;
    protected ViewPager viewPager;
    protected SupporterRankPagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supporter_ranklist_wrapper);
		
		tabHost = (CustomTabHost) findViewById(R.id.tabhost_supporter_ranklist);
		viewPager = (ViewPager) findViewById(R.id.pager_supporter_ranklist);
		
		setupTabs();
		
		tabHost.setOnTabClickListener(new SupporterTabSelectListener(this));
		
		// The limit equals the tab count, so every page stays alive and keeps the list it loaded.
		viewPager.setOffscreenPageLimit(tabHost.getTabCount());
        viewPager.setOnPageChangeListener(new SupporterPageChangeListener(this));
        // The page count comes from the tabs, so this has to follow setupTabs.
        pagerAdapter = new SupporterRankPagerAdapter(getSupportFragmentManager(), tabHost.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new SupporterLayoutListener(this));
		
        // Runs after the adapter is set and assigns rankUser, which getItem reads when pages are
        // created.
        setupTitle();
	}
	
	private void setupTitle() {
		Intent intent = getIntent();
		if(intent == null)
			return;
		rankUser = intent.getParcelableExtra("extra_model");
		if(rankUser == null)
			return;
		User currUser = UserPrefs.getUser();
		// Ids are compared, so the signed-in user gets a single first-person title; anyone else
		// gets their name as the title and the rest as a subtitle.
		if(currUser != null && currUser.getId() == rankUser.getId()) {
			customActionBar.setTitle("我" + "的粉丝贡献榜");
		} else {
			customActionBar.setTitle(rankUser.getName());
			customActionBar.setSubTitle("的粉丝贡献榜");
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.ranklist_menu, menu);
		
		MenuItem item = menu.findItem(R.id.actionitem_hold_flow);
		RankListActionProvider actionProvider = (RankListActionProvider) MenuItemCompat.getActionProvider(item);
		actionProvider.setRestrictMyRank(false);
		actionProvider.setSubmenuClickListener(this);
		return true;
	}
	

    @Override
    public void onSubMenuItemClick(View view) {
    	switch (view.getId()) {
	    	case R.id.menuitem_ranklist_myrank:
	    		// The page is looked up by the pager's current index; a page that does not
	    		// implement Refreshable only produces a toast.
	    		Fragment fragment = pagerAdapter.findFragment(viewPager.getCurrentItem());
	    		if (fragment instanceof Refreshable) {
	    			((Refreshable)fragment).refresh();
	    		} else {
	    			ToastUtils.showToastRes(this, R.string.ranklist_unsupport_myrank);
	    		}
	    		break;
    		case R.id.menuitem_ranklist_help:
    			CommonWebActivity.start(this, R.string.romantic_help_url);
    			break;
    	}
    }
	
	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "");
	}
	
	private void setupTabs() {
		String[] titles = {"月贡献", "总贡献"};
		// Matches titles by index; each string becomes the rank type of its page, so the tab order
		// sets the page order.
		String[] tagTexts = {
				"month",
				"all"
		};
		
		tabHost.setTitlesWithData(titles, tagTexts);
		
		tabHost.setSelectedIndex(0);
	}
	
	class SupporterRankPagerAdapter extends TaggedFragmentPagerAdapter {
		private int pageCount;
		
		public SupporterRankPagerAdapter(FragmentManager fm, int pageCount) {
			super(fm);
			this.pageCount = pageCount;
		}

		@Override
		public Fragment getItem(int position) {
			// The tab's data is turned into a string; position 1 gives "all".
			String rankType = String.valueOf(tabHost.getTabData(position));
			
			return SupporterRankListFragment.newInstance(rankUser, rankType);
		}

		@Override
		public int getCount() {
			return pageCount;
		}
		
	}
}

/*
 * A tabbed screen whose ViewPager holds one rank list fragment per tab. Subclasses fill the tabs
 * in initTabs and give the rank name. Each tab's data label picks the fragment type, and the "my
 * rank" menu item is forwarded to the visible fragment.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.TaggedFragmentPagerAdapter;

public abstract class VipRankListBaseActivity  extends
		ImageFetcherWithCSABActivity implements
		SimpleSubmenuItem.OnSubmenuItemClickListener {
	protected CustomTabHost tabHost;
	protected ViewPager pager;
	protected TabPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_ranklist_wrapper);

		tabHost = (CustomTabHost) findViewById(R.id.tabhost_vip_ranklist);
		pager = (ViewPager) findViewById(R.id.pager_vip_ranklist);

		// Runs before the pager setup, because both the offscreen limit and the page count come
		// from the tab count.
		initTabs();

		tabHost.setOnTabClickListener(new VipTabSelectListener(
				this));

		// Keeps every tab's fragment alive, so switching tabs does not reload rankings.
		pager.setOffscreenPageLimit(tabHost.getTabCount());
		pager.setOnPageChangeListener(new VipPageChangeListener(
				this));
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
				tabHost.getTabCount());
		pager.setAdapter(pagerAdapter);
		pager.getViewTreeObserver().addOnGlobalLayoutListener(
				new VipLayoutListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.ranklist_menu, menu);

		MenuItem menuItem = menu.findItem(R.id.actionitem_hold_flow);
		RankListActionProvider actionProvider = (RankListActionProvider) MenuItemCompat
				.getActionProvider(menuItem);
		// The menu item relies on the action provider declared in the menu resource being a
		// RankListActionProvider.
		actionProvider.setRestrictMyRank(false);
		actionProvider.setSubmenuClickListener(this);
		return true;
	}

	@Override
	public void onSubMenuItemClick(View menuView) {
		switch (menuView.getId()) {
		case R.id.menuitem_ranklist_myrank:
			// Looks up the fragment for the current page. Only fragments implementing Refreshable
			// can jump to the user's rank; others get a toast.
			Fragment currentFragement = pagerAdapter.findFragment(pager
					.getCurrentItem());
			if (currentFragement instanceof Refreshable) {
				((Refreshable) currentFragement).refresh();
			} else {
				ToastUtils.showToastRes(this,
						R.string.ranklist_unsupport_myrank);
			}
			break;
		}
	}

	protected abstract void initTabs();

	protected abstract String getRankName();

	protected class TabPagerAdapter extends TaggedFragmentPagerAdapter {

		private int pageCount;

		public TabPagerAdapter(FragmentManager fm, int pageCount) {
			super(fm);
			this.pageCount = pageCount;
		}

		@Override
		public Fragment getItem(int position) {
			// "day", "week", "month" and "all" build a period ranking, and "nearby" builds the
			// location ranking. Any other label returns null.
			Fragment fragment = null;

			String rankName = getRankName();

			// String.valueOf turns null tab data into "null", which matches no label.
			String label = String.valueOf(tabHost.getTabData(position));
			if ("day".equals(label) || "week".equals(label)
					|| "month".equals(label) || "all".equals(label)) {
				fragment = VipRankListFragment.newInstance(rankName, label);
			} else if ("nearby".equals(label)) {
				fragment = VipNearByRankListFragment.newInstance(rankName);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return pageCount;
		}
	}
}

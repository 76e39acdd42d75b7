/*
 * Hosts a tabbed set of rank lists in a ViewPager, leaving tab setup and the rank type to
 * subclasses. onCreate calls setupTabs before anything reads the tab count, which then sizes both
 * the pager adapter and the off-screen page limit. The adapter turns each tab's data string into a
 * fragment. The my-rank submenu action is forwarded to the current page when that page is
 * Refreshable.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemRefreshManager;
import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.TaggedFragmentPagerAdapter;

public abstract class ModelRankListBaseActivity extends ImageFetcherWithCSABActivity implements
        SimpleSubmenuItem.OnSubmenuItemClickListener {
    protected ViewPager viewPager;

    protected CustomTabHost tabHost;

    protected RankPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.model_ranklist_wrapper);
        tabHost = (CustomTabHost) findViewById(R.id.tabhost_model_ranklist);
        viewPager = (ViewPager) findViewById(R.id.pager_model_ranklist);

        setupTabs();
        tabHost.setOnTabClickListener(new ModelRankTabClickListener(this));

        // The limit equals the tab count, so all pages stay created and each keeps its loaded list
        // while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(tabHost.getTabCount());
        viewPager.setOnPageChangeListener(new ModelRankPageChangeListener(this));
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager(), tabHost.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.getViewTreeObserver()
                 .addOnGlobalLayoutListener(new ModelRankLayoutListener(this));

        // MatrixItemRefreshManager is marked stale here, and onDestroy asks it to remove this
        // activity's observers.
        MatrixItemRefreshManager.getInstance()
                                .markStale();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.ranklist_menu, menu);

        RankListActionProvider provider = (RankListActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.actionitem_hold_flow));
        provider.setRestrictMyRank(true);
        // Submenu clicks from the provider come back to onSubMenuItemClick.
        provider.setSubmenuClickListener(this);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MatrixItemRefreshManager.getInstance()
                .removeObservers(this);
    }

    @Override
    public void onSubMenuItemClick(View view) {
        switch (view.getId()) {
        case R.id.menuitem_ranklist_myrank:
            // Only the visible page is asked; a page that is not Refreshable gets a toast instead.
            Fragment fragment = pagerAdapter.findFragment(viewPager.getCurrentItem());
            if (fragment instanceof Refreshable) {
                ((Refreshable) fragment).refresh();
            } else {
                ToastUtils.showToastRes(this, R.string.ranklist_unsupport_myrank);
            }
            break;

        default:
            break;
        }
    }

    protected abstract String getRankType();

    protected abstract void setupTabs();

    protected class RankPagerAdapter extends TaggedFragmentPagerAdapter {
        private int tabCount;

        public RankPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // The same rank type goes to every page; the nearby page receives it as its rank name.
            String rankType = getRankType();

            Object tabData = tabHost.getTabData(position);
            String range = String.valueOf(tabData);

            Fragment fragment = null;
            // Tab data is turned into a string: day, week, month and all get the time-range list,
            // nearby gets the location-based list, and any other value yields null.
            if ("day".equals(range) || "week".equals(range) || "month".equals(range) || "all".equals(range)) {
                fragment = ModelRankListFragment.newInstance(rankType, range);
            } else if ("nearby".equals(range)) {
                fragment = ModelNearByRankListFragment.newInstance(rankType);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed when the adapter is built, from the tab count read after setupTabs.
            return tabCount;
        }
    }
}

/*
 * Base activity for tabbed rank lists: a CustomTabHost above a ViewPager. Subclasses fill the tabs
 * in setupTabs, and onCreate then sizes the pager and adapter from the tab count. The adapter
 * turns each tab's data string into a RomanticRankListFragment. The options menu configures
 * RankListActionProvider to hide "my rank" and routes its submenu clicks here, where only the help
 * item is handled.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;
import com.norrirex.shaishai.ui.web.CommonWebActivity;
import com.jaldezo.toolkit.util.TaggedFragmentPagerAdapter;

public abstract class RomanticRankListBaseActivity extends
    ImageFetcherWithCSABActivity implements
    SimpleSubmenuItem.OnSubmenuItemClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.romantic_ranklist_wrapper);
    tabHost = (CustomTabHost) findViewById(R.id.tabhost_romantic_ranklist);
    viewPager = (ViewPager) findViewById(R.id.pager_romantic_ranklist);

    // This must run before the lines below, because the offscreen limit, the adapter's page count
    // and getItem all read the tabs that setupTabs sets.
    setupTabs();

    tabHost.setOnTabClickListener(new RomanticTabSelectListener(this));

    // The limit counts pages on each side of the current one, so setting it to the tab count keeps
    // every page's fragment alive once it is created.
    viewPager.setOffscreenPageLimit(tabHost.getTabCount());
    viewPager.setOnPageChangeListener(new RomanticPageChangeListener(this));
    pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(),
        tabHost.getTabCount());
    viewPager.setAdapter(pagerAdapter);

    viewPager.getViewTreeObserver().addOnGlobalLayoutListener(
        new RomanticLayoutListener(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    final MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.ranklist_menu, menu);
    // This requires the menu item to declare RankListActionProvider as its provider. Passing false
    // hides "my rank" whatever the login state.
    final RankListActionProvider provider = (RankListActionProvider) MenuItemCompat
        .getActionProvider(menu.findItem(R.id.actionitem_hold_flow));
    provider.setShowMyRank(false);

    provider.setSubmenuClickListener(this);

    return true;
  }

  /**
   * Only the help item is acted on; it opens the help URL in CommonWebActivity, and every other id
   * is ignored.
   */
  @Override
  public void onSubMenuItemClick(View menuItem) {
    final int menuItemId = menuItem.getId();
    switch (menuItemId) {
    case R.id.menuitem_ranklist_help:
      CommonWebActivity.start(this, R.string.romantic_help_url);
      break;
    default:
      break;
    }
  }

  protected class TabFragmentAdapter extends TaggedFragmentPagerAdapter {
    private int pageCount;

    public TabFragmentAdapter(FragmentManager fm, int pages) {
      super(fm);
      pageCount = pages;
    }

    /**
     * Only the data strings day, week, month and all produce a fragment; anything else returns
     * null. Null tab data becomes "null" and so matches none. For example, a tab with data "all"
     * gives RomanticRankListFragment.newInstance("all").
     */
    @Override
    public Fragment getItem(int position) {
      final String selectedTabTag = String.valueOf(tabHost
          .getTabData(position));

      if ("day".equals(selectedTabTag) || "week".equals(selectedTabTag)
          || "month".equals(selectedTabTag) || "all".equals(selectedTabTag)) {
        return RomanticRankListFragment.newInstance(selectedTabTag);
      }

      return null;
    }

    @Override
    public int getCount() {
      return pageCount;
    }
  }

  protected CustomTabHost tabHost;
  protected ViewPager viewPager;
  protected TabFragmentAdapter pagerAdapter;

  /**
   * Implementations must fill tabHost with titles and data, because onCreate reads the tab count
   * right after this call.
   */
  protected abstract void setupTabs();
}

/*
 * A concrete rank list screen: it supplies the action bar title and two tabs whose data strings
 * "month" and "all" make the base adapter build matching fragments, and it starts on the first
 * tab.
 */
package com.norrirex.shaishai.ui.feed.rank;

import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;

public class RomanticRankListActivity extends RomanticRankListBaseActivity {
  @Override
  protected CustomSecondLevelActionBar createCustomActionBar() {
    return new CustomSecondLevelActionBar(this, "粉丝榜");
  }

  @Override
  protected void setupTabs() {
    final String[] contents = new String[] { "月榜", "总榜" };
    final String[] datas = new String[] { "month", "all" };
    tabHost.setTitlesWithData(contents, datas);

    tabHost.setSelectedIndex(0);
  }
}

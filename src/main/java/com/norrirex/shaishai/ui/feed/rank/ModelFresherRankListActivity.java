/*
 * Configures the base rank list for the fresher ranking: its title, the rank type "fresh", two
 * tabs and a help link; other menu items go to the base class.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.web.CommonWebActivity;

public class ModelFresherRankListActivity extends ModelRankListBaseActivity {

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "新秀魅力榜");
    }

    @Override
    protected String getRankType() {
        return "fresh";
    }

    @Override
    protected void setupTabs() {
        // Only week and all exist here, paired by index with their data keys.
        tabHost.setTitlesWithData(new String[]{"周榜", "总榜"}, new String[]{"week", "all"});
        // With two tabs, index 1 selects "总榜" / "all" rather than month as in the four-tab lists.
        tabHost.setSelectedIndex(1);
    }

    @Override
    public void onSubMenuItemClick(View itemView) {
        switch(itemView.getId()) {
            case R.id.menuitem_ranklist_help:
                CommonWebActivity.start(this, R.string.fresher_glamour_help_url);
                break;
            default:
                super.onSubMenuItemClick(itemView);
                break;
        }
    }
}

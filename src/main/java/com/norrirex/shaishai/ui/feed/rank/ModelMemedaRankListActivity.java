/*
 * Configures the base rank list for the memeda ranking: the action bar title, the rank type
 * "memeda" handed to the base class through getRankType, four period tabs, and a help menu entry
 * that opens a web page.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.web.CommonWebActivity;

public class ModelMemedaRankListActivity extends ModelRankListBaseActivity {

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "么么哒排行榜");
    }

    @Override
    protected String getRankType() {
        return "memeda";
    }

    @Override
    protected void setupTabs() {
        // Titles and data keys are paired by index, so both arrays must keep the same length and
        // order.
        tabHost.setTitlesWithData(new String[]{"周榜", "月榜", "总榜", "附近"},
                new String[]{"week", "month", "all", "nearby"});
        // Index 1 selects the month tab, "月榜" / "month", at start.
        tabHost.setSelectedIndex(1);
    }

    @Override
    public void onSubMenuItemClick(View itemView) {
        switch(itemView.getId()) {
            case R.id.menuitem_ranklist_help:
                // Only the help item is handled here; other menu items go to the base class.
                CommonWebActivity.start(this, R.string.model_memeda_help_url);
                break;
            default:
                super.onSubMenuItemClick(itemView);
                break;
        }
    }
}

/*
 * Vip rank list screen keyed "glamour". It supplies the base activity with its action bar title
 * and four tabs, each pairing a displayed title with the data key week, month, all or nearby. It
 * also adds a help entry to the submenu that opens a web page.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.web.CommonWebActivity;

public class VipGlamourRankListActivity extends VipRankListBaseActivity {

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "公子魅力榜");
    }

    @Override
    protected String getRankName() {
        return "glamour";
    }

    @Override
    protected void initTabs() {
        tabHost.setTitlesWithData(new String[] { "周榜", "月榜", "总榜", "附近" }, new String[] { "week",
                "month", "all", "nearby" });
        // Starts on the second tab, whose data key is "month".
        tabHost.setSelectedIndex(1);
    }

    @Override
    public void onSubMenuItemClick(View view) {
        switch (view.getId()) {
        case R.id.menuitem_ranklist_help: {
            // The help entry opens the page whose address is stored in a string resource.
            CommonWebActivity.start(this, R.string.vip_glamour_help_url);
        } break;

        default: {
            // Any other submenu item is left to the base activity.
            super.onSubMenuItemClick(view);
        } break;
        }
    }
}

/*
 * Sets up the VIP rank list activity for the rank named tuhao. It gives the action bar its title,
 * adds four tabs keyed week, month, all and nearby with the month tab selected, and adds a help
 * menu item that opens a web page.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.web.CommonWebActivity;

public class VipTuhaoRankListActivity extends VipRankListBaseActivity {

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "土豪榜");
	}

	@Override
	protected String getRankName() {
		return "tuhao";
	}

	@Override
	protected void initTabs() {
		tabHost.setTitlesWithData(new String[]{"周榜", "月榜", "总榜", "附近"},
				new String[]{"week", "month", "all", "nearby"});
		tabHost.setSelectedIndex(1);
	}

	@Override
	public void onSubMenuItemClick(View clickView) {
		switch (clickView.getId()) {
			case R.id.menuitem_ranklist_help :
				CommonWebActivity.start(this, R.string.vip_tuhao_help_url);
				break;
			default:
				// Other menu items fall back to the base activity's handling.
				super.onSubMenuItemClick(clickView);
				break;
		}
	}

}

/*
 * Turns a tab tap into a smooth ViewPager move. PageChangeListener then updates the tab selection
 * to match.
 */
package com.norrirex.shaishai.ui.hold.square;

import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;

class TabClickListener implements CustomTabHost.OnTabClickListener {

    final SquareFragment owner;

    TabClickListener(SquareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTabClick(View view, int position) {
        owner.viewPager.setCurrentItem(position, true);
    }
}

/*
 * Moves the fragment's pager to the clicked tab's index with a smooth scroll, so tab indices must
 * match page indices.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;

class RankTabListener implements CustomTabHost.OnTabClickListener {

    final RankListFragment fragment;

    RankTabListener(RankListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabClick(View tab, int tabIndex) {
        fragment.pager.setCurrentItem(tabIndex, true);
    }
}

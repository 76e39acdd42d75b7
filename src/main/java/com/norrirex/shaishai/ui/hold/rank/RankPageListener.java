/*
 * Keeps the fragment's tab host in step with the selected pager page and widens the pager's
 * offscreen page limit as pages further along are opened.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.support.v4.view.ViewPager;

class RankPageListener implements ViewPager.OnPageChangeListener {

    final RankListFragment fragment;

    RankPageListener(RankListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int pageIndex) {
        fragment.tabHoster.setSelectedIndex(pageIndex);
        // The limit only grows: with limit 1, selecting page 3 raises it to 3.
        fragment.offscreenPageLimit = Math.max(fragment.pager.getOffscreenPageLimit(), pageIndex);
        fragment.pager.setOffscreenPageLimit(fragment.offscreenPageLimit);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}

/*
 * Keeps SquareFragment's tab selection and retained page count in step with the ViewPager as the
 * user swipes between pages.
 */
package com.norrirex.shaishai.ui.hold.square;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final SquareFragment owner;

    PageChangeListener(SquareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // NOOP
    }

    @Override
    public void onPageSelected(int position) {
        owner.tabHost.setSelectedIndex(position);

        // The limit only grows. Selecting page 2 from a limit of 1 raises it to 2, and going back
        // to page 0 keeps 2, so visited pages are not torn down.
        owner.offscreenPageLimit = Math.max(owner.viewPager.getOffscreenPageLimit(), position);
        owner.viewPager.setOffscreenPageLimit(owner.offscreenPageLimit);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // NOOP
    }
}

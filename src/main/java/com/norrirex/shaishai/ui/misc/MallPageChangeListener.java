/*
 * Keeps the mall tabs in step with the pager: when a page is selected, the tab at the same index
 * is selected, and scroll events are ignored.
 */
package com.norrirex.shaishai.ui.misc;

import android.support.v4.view.ViewPager;

class MallPageChangeListener implements ViewPager.OnPageChangeListener {

    final MallActivity activity;
    
    MallPageChangeListener(MallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.tabHost.setSelectedIndex(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}

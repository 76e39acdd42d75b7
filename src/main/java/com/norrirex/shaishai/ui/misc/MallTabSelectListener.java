/*
 * Counterpart of the page-change listener: clicking a tab moves the mall pager to that tab's page
 * with a smooth scroll.
 */
package com.norrirex.shaishai.ui.misc;

import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;

class MallTabSelectListener implements CustomTabHost.OnTabClickListener {

    final MallActivity activity;

    MallTabSelectListener(MallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabClick(View view, int position) {
        activity.pager.setCurrentItem(position, true);
    }

}

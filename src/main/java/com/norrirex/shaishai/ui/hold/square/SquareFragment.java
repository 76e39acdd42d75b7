/*
 * Hosts the photo waterfall pages in a ViewPager under a tab bar with three titles. The pager's
 * page count comes from the tab count. TabClickListener moves the pager on tab clicks, and
 * PageChangeListener moves the tab selection and raises the retained page count on swipes. Both
 * listeners work through this fragment's package-private fields. The retained count is saved and
 * restored across recreation, and activity results are relayed to every child page.
 */
package com.norrirex.shaishai.ui.hold.square;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

import java.util.List;

public class SquareFragment extends Fragment {

    ViewPager viewPager;
    CustomTabHost tabHost;

    /**
     * Shared with PageChangeListener, which only ever raises it. It is written to and read from
     * the saved state under the same key.
     */
    int offscreenPageLimit = 1;
    private SquarePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A fresh start uses 1. A recreated fragment restores the larger limit it had reached,
            // so pages already visited are retained again.
            offscreenPageLimit = savedInstanceState.getInt("state_off_page_limit", 1);
        } else {
            offscreenPageLimit = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.hold_square, container, false);

        // 查找视图
        tabHost = (CustomTabHost) root.findViewById(R.id.tabhost_square);
        viewPager = (ViewPager) root.findViewById(R.id.pager_square);

        // 初始化tab栏
        tabHost.setTitles(new String[]{"最新", "精选", "ID照"});
        tabHost.setOnTabClickListener(new TabClickListener(this));

        // viewpager模式：保留的离屏页面数量，至少为1
        viewPager.setOffscreenPageLimit(Math.max(offscreenPageLimit, 1));

        // viewpager模式：viewpage页面切换监听，调整tab选中项
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The page count equals the tab count, which is three for the titles set above, so getItem
        // is asked only for positions 0 to 2.
        pagerAdapter = new SquarePagerAdapter(getChildFragmentManager(), tabHost.getTabCount());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Child pages launch their viewers through this fragment, so results arrive here and are
        // passed on. Each child receives every result.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state_off_page_limit", offscreenPageLimit);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentActivity activity = getActivity();
        // Without an ImageWorkerWrapper activity there is no image worker to reset, so the method
        // returns early.
        if (!(activity instanceof ImageWorkerWrapper)) {
            return;
        }
        ImageWorker iw = ((ImageWorkerWrapper) activity).getImageWorker();
        // The shared image worker is unpaused and its cache flushed as the pages' views are torn
        // down.
        iw.setPauseWork(false);
        iw.flushCache();
    }

    /**
     * 广场分为"最新"、"精选"、"ID照"3部分
     */
    private static class SquarePagerAdapter extends FragmentPagerAdapter {

        private int tabCount;

        public SquarePagerAdapter(FragmentManager fragmentManager, int tabCount) {
            super(fragmentManager);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new CommonPhotoWaterfallFragment();
            } else if (position == 1) {
                return new FeaturedPhotoWaterfallFragment();
            } else if (position == 2) {
                return new IDPhotoWaterfallFragment();
            } else {
                // No page exists past position 2. getCount keeps the pager from asking for one
                // while tabCount is 3.
                return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }

    }
}

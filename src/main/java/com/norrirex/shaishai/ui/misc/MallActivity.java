/*
 * Hosts the two mall pages in a ViewPager under a CustomTabHost and shows the user's star coin and
 * credit balances. onCreate wires tab clicks, page changes and the recharge button to listener
 * classes, builds a pager with one page per tab, and starts WealthTask to fetch the balances.
 * showWealth writes the balances from WealthCallback and from onWealthChanged, which
 * BaseMallFragment pages call on their host after a purchase.
 */
package com.norrirex.shaishai.ui.misc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.gift.WealthTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.misc.CustomTabHost;
import com.jaldezo.toolkit.util.TaggedFragmentPagerAdapter;
import com.jaldezo.toolkit.util.WeakCallbackTask.SimpleCallback;

/**
 * 商城页面，提供商品列表和用户的财富信息。
 */
public class MallActivity extends ImageFetcherWithCSABActivity
    implements BaseMallFragment.WealthListener {

    CustomTabHost tabHost;
    ViewPager pager;

    private TextView creditText, starcoinText;
    private Button rechargeButton;

    private WealthCallback wealthCallback;
    private WealthTask wealthTask;

    private MallPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mall);

        starcoinText = (TextView) findViewById(R.id.text_mall_user_starcoin);
        creditText = (TextView) findViewById(R.id.text_mall_user_credit);
        rechargeButton = (Button) findViewById(R.id.button_mall_recharge);

        tabHost = (CustomTabHost) findViewById(R.id.tabhost_mall);
        pager = (ViewPager) findViewById(R.id.pager_mall);

        setupTabs();
        // 标签点击监听
        tabHost.setOnTabClickListener(new MallTabSelectListener(this));
        pager.setOnPageChangeListener(new MallPageChangeListener(this));
        rechargeButton.setOnClickListener(new MallRechargeClickListener(this));

        // The page count comes from the tab host, so setupTabs must have run first; with two tabs
        // the pager has two pages.
        pagerAdapter = new MallPagerAdapter(getSupportFragmentManager(), tabHost.getTabCount());
        pager.setAdapter(pagerAdapter);

        wealthCallback = new WealthCallback();
        wealthTask = new WealthTask(this, wealthCallback);
        wealthTask.execute();
    }

    @Override
    public void onBackPressed() {
        // Leaving with back always reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "商城");
    }

    @Override
    public void onWealthChanged(Wealth wealth) {
        showWealth(wealth);
    }

    /**
     * 初始化标签页
     */
    private void setupTabs() {
        // The tab data 10 and 4 are the same values the two mall fragments return from
        // getColumnCount, in page order.
        tabHost.setTitlesWithData(new String[] {"鲜花·道具", "龙珠"}, new Integer[] {10, 4});
        tabHost.setSelectedIndex(0);    // 默认为普通商城
    }

    /**
     * 显示星币和积分的信息
     *
     * @param wealth 包含有星币和积分的结构体
     */
    private void showWealth(Wealth wealth) {
        // Concatenating with an empty string passes text; TextView.setText with a bare int would
        // treat it as a string resource id.
        starcoinText.setText("" + wealth.getStarcoin());
        creditText.setText("" + wealth.getCredit());
    }

    /**
     * 商城页面的ViewPager适配器
     */
    private class MallPagerAdapter extends TaggedFragmentPagerAdapter {

        private int count;

        public MallPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives CommonMallFragment and every other position gives
            // IDPhotoMallFragment.
            if (position == 0) {
                return new CommonMallFragment();
            } else {
                return new IDPhotoMallFragment();
            }
        }

        @Override
        public int getCount() {
            return count;
        }

    }

    private class WealthCallback extends SimpleCallback<ApiResult<Wealth>> {

        @Override
        public void onSuccess(ApiResult<Wealth> result) {
            // A null result, a non-zero errno or null data leaves the balance views unchanged.
            if (result != null && result.getErrno() == 0) {
                Wealth wealth = result.getData();
                if (wealth != null) {
                    showWealth(wealth);
                }
            }
        }
    }

}

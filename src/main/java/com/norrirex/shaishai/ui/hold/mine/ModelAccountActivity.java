/*
 * Shows a pull-to-refresh list whose first row is an account summary (daily, sharing and balance
 * counts plus the user profile) and whose other rows are bank entries joined with gift and user
 * lookups. onCreate sets up the list and calls loadData, which starts a pull-down refresh right
 * away when the intent carries a profile, or else fetches the profile first and lets its callback
 * start the refresh. A pull-down runs ModelAccountTask and replaces all adapter data; a scroll to
 * the end runs ListModelBankTask with the current entry count as offset and appends a page. Before
 * starting, each load cancels both list loaders so the two never overlap. Results from other
 * screens patch the profile and balance in onActivityResult, and onBackPressed hands the profile
 * back to the caller.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.ModelAccount;
import com.norrirex.shaishai.entity.ModelBank;
import com.norrirex.shaishai.entity.ModelEx;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserProfile;
import com.norrirex.shaishai.model.gift.ListModelBankTask;
import com.norrirex.shaishai.model.gift.ModelAccountTask;
import com.norrirex.shaishai.model.user.UserProfileTask;
import com.norrirex.shaishai.ui.NotificationHelper;
import com.norrirex.shaishai.ui.SignContractHelper;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.matrixitem.GiftListItemView;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ModelAccountActivity extends ImageFetcherWithCSABActivity
        implements PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView pullListView;
    private ListView listView;
    private UserProfile profile;
    /**
     * Number of bank entries asked for per appended page, read from resources in onCreate.
     */
    private int pageSize;
    private AccountLoadCallback accountCallback;
    private PageLoadCallback pageCallback;
    private AccountAdapter adapter;
    private ModelAccountTask accountLoader;
    private ListModelBankTask pageLoader;
    private ProfileCallback profileCallback;
    /**
     * Profile fetch, kept apart from the list loaders so onDestroy can cancel it on its own, since
     * cancelTasks does not cover it.
     */
    private UserProfileTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_account_list);
        NotificationHelper.cancelNotification6(this);
        // 列表
        pullListView = (PullToRefreshListView) findViewById(R.id.list_model_account);
        listView = pullListView.getRefreshableView();
        // Pull-down refresh is on and pull-up loading is off, while scroll loading is on, so later
        // pages come from reaching the list end and not from a pull gesture.
        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
        adapter = new AccountAdapter();
        listView.setAdapter(adapter);

        // 初始化数据
        accountCallback = new AccountLoadCallback();
        pageCallback = new PageLoadCallback();
        pageSize = getResources().getInteger(R.integer.common_page_size);
        loadData();
    }

    /**
     * Takes the profile from the intent extra when present; otherwise the list stays empty until
     * ProfileCallback receives a profile and starts the refresh.
     */
    private void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            profile = intent.getParcelableExtra("extra_user_profile");
        }
        if (profile != null) {
            // Triggers the pull-down refresh after a short delay, which leads into
            // onPullDownToRefresh.
            pullListView.doPullRefreshing(true, 50);
        } else {
            //加载用户信息
            if (profileCallback == null) {
                // Created lazily and reused, so repeated calls don't build a new callback each
                // time.
                profileCallback = new ProfileCallback();
            }
            loadTask = new UserProfileTask(this, profileCallback);
            loadTask.execute();
        }
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "我的礼物");
    }

    @Override
    public void onBackPressed() {
        // Returns the profile, which may hold changes made on this screen (validated mobile,
        // status, a newer copy), so the caller can refresh its own copy.
        Intent intent = new Intent();
        intent.putExtra("extra_user_profile", profile);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTasks();
        TaskUtil.cancel(loadTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4:
                    if (data != null) {
                        // A missing extra reads as 0, and applyMobile ignores values that are not
                        // positive, so an absent number changes nothing.
                        long mobile = data.getLongExtra("extra_user_mobile", 0);
                        applyMobile(mobile);
                    }
                    break;

                case 6:
                    if (profile != null) {
                        ModelEx modelEx = profile.getModelEx();
                        // The status is set before data is checked, so it becomes STATUS_CHECKING
                        // even when no result intent came back.
                        if (modelEx != null)
                            modelEx.setStatus(ModelEx.STATUS_CHECKING);
                        //验证
                        if (data != null) {
                            long m = data.getLongExtra("extra_user_mobile", 0);
                            applyMobile(m);
                        }
                        //合同
                        if (data != null) {
                            SignContractHelper.handleSignResult(data, this, getSupportFragmentManager());
                        }
                    }
                    break;

                case 10:
                case 11:
                    if (data != null) {
                        ModelAccount mbe = data.getParcelableExtra("extra_model_account");
                        if (mbe != null) {
                            // Only the balance in the header changes; the bank rows stay as
                            // loaded.
                            adapter.setBalance(mbe.getBalanceInt());
                            adapter.notifyDataSetChanged();
                        }
                        //用户信息
                        UserProfile pf = data.getParcelableExtra("extra_user_profile");
                        if (pf != null)
                            profile = pf;

                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Marks the mobile as validated and stores the number only when it is positive and profile,
     * user and user extension all exist; otherwise it does nothing.
     */
    private void applyMobile(long mobile) {
        if (mobile > 0 && profile != null
                && profile.getUser() != null
                && profile.getUserEx() != null) {
            profile.getUser().markMobileValidated();
            profile.getUserEx().setMobileno(mobile);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        cancelTasks();
        ModelAccountTask.ModelAccountParams params = new ModelAccountTask.ModelAccountParams();
        params.withGift = true;
        // Asks the server for the profile too only while none is held, for example after the
        // profile fetch failed and the user pulled by hand.
        params.withProfile = profile == null;
        accountLoader = new ModelAccountTask(this, accountCallback);
        accountLoader.execute(params);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        cancelTasks();
        pageLoader = new ListModelBankTask(this, pageCallback);
        ListModelBankTask.ListModelBankParams params = new ListModelBankTask.ListModelBankParams();
        params.mid = 0;
        // The offset is the number of entries already kept; with 20 stored and a page size of 20,
        // the request asks for entries 20 to 39. Dropped duplicates are not counted, so the offset
        // follows unique entries.
        params.start = adapter.getBankCount();
        params.limit = pageSize;
        pageLoader.execute(params);
    }

    private void cancelTasks() {
        TaskUtil.cancel(accountLoader);
        TaskUtil.cancel(pageLoader);
    }

    /**
     * Header counts shown in row 0; reset before each full reload so a result without values shows
     * zeros.
     */
    private static class AccountStats {
        public int dailyCount;
        public int sharingCount;
        public int balanceCount;

        public void reset() {
            dailyCount = 0;
            sharingCount = 0;
            balanceCount = 0;
        }
    }

    private class AccountLoadCallback implements WeakCallbackTask.ResultCallback
            <ApiResult<ModelAccountTask.ModelAccountResult>> {

        @Override
        public void onSuccess(ApiResult<ModelAccountTask.ModelAccountResult> result) {
            // The refresh is completed before the error check so the indicator stops even when the
            // call failed.
            pullListView.onPullDownRefreshComplete();
            // On error the old rows and the has-more flag are left unchanged.
            if (result == null || result.getErrno() != 0) {
                return;
            }
            ModelAccountTask.ModelAccountResult resultData = result.getData();
            if (resultData != null) {
                if (resultData.profile != null) {
                    profile = resultData.profile;
                }
                // Despite its name, appendPage clears everything first, so a pull-down replaces
                // the list.
                adapter.appendPage(resultData);
                adapter.notifyDataSetChanged();
                // Scroll loading stays on only when this response carried at least one bank entry;
                // a response with none stops further pages.
                boolean hasMore = resultData.gifts != null
                        && !ArrayUtils.isEmptyArray(resultData.gifts.bankitems);
                pullListView.setHasMoreData(hasMore);
            } else {
                pullListView.setHasMoreData(false);
            }

        }

        @Override
        public void onCancelled(ApiResult<ModelAccountTask.ModelAccountResult> result) {
            pullListView.onPullDownRefreshComplete();
        }

    }

    private class PageLoadCallback implements WeakCallbackTask.ResultCallback
            <ApiResult<ListModelBankTask.ModelBankListResult>> {

        @Override
        public void onSuccess(ApiResult<ListModelBankTask.ModelBankListResult> result) {
            pullListView.onPullUpRefreshComplete();
            if (result == null || result.getErrno() != 0) {
                return;
            }
            ListModelBankTask.ModelBankListResult resultData = result.getData();
            if (resultData != null) {
                adapter.appendBankPage(resultData);
                adapter.notifyDataSetChanged();
                // An empty page turns off scroll loading; a page that holds only duplicates still
                // leaves it on.
                boolean hasMore = !ArrayUtils.isEmptyArray(resultData.bankitems);
                pullListView.setHasMoreData(hasMore);
            } else {
                pullListView.setHasMoreData(false);
            }
        }

        @Override
        public void onCancelled(ApiResult<ListModelBankTask.ModelBankListResult> result) {
            pullListView.onPullUpRefreshComplete();
        }

    }

    /**
     * Row 0 is the summary header and row n shows bankItems[n - 1]; the gift and user maps let
     * each row look up its gift and sender by id.
     */
    private class AccountAdapter extends BaseAdapter {
        private AccountStats stats;
        private ArrayList<ModelBank> bankItems;
        private SparseBooleanArray seenBankIds;
        private SparseArray<MatrixItem> giftsById;
        private SparseArray<User> usersById;

        public AccountAdapter() {
            stats = new AccountStats();
            bankItems = new ArrayList<>();
            seenBankIds = new SparseBooleanArray();
            giftsById = new SparseArray<>();
            usersById = new SparseArray<>();
        }

        /**
         * Clears all stats, entries, seen ids and lookups, then refills them from the result; a
         * null result leaves everything empty.
         */
        public void appendPage(ModelAccountTask.ModelAccountResult result) {
            stats.reset();
            bankItems.clear();
            seenBankIds.clear();
            giftsById.clear();
            usersById.clear();
            if (result != null) {
                stats.dailyCount = result.daily;
                stats.sharingCount = result.sharing;
                stats.balanceCount = result.balance;
                if (result.gifts != null) {
                    appendBankPage(result.gifts);
                }
            }
        }

        public void setBalance(int balance) {
            stats.balanceCount = balance;
        }

        /**
         * Adds entries whose id has not been seen, so an entry repeated across pages shows once;
         * gifts and users are merged into the maps by id.
         */
        public void appendBankPage(ListModelBankTask.ModelBankListResult result) {
            if (result != null) {
                ModelBank[] items = result.bankitems;
                if (!ArrayUtils.isEmptyArray(items)) {
                    for (ModelBank modelBank: items) {
                        int id = modelBank.getId();
                        if (seenBankIds.get(id)) {
                            continue;
                        }
                        bankItems.add(modelBank);
                        seenBankIds.put(id, true);
                    }
                }
                MatrixItem[] gifts = result.gifts;
                if (!ArrayUtils.isEmptyArray(gifts)) {
                    for (MatrixItem gift: gifts) {
                        // A later gift with the same id replaces the earlier one in the lookup.
                        giftsById.put(gift.getId(), gift);
                    }
                }
                User[] users = result.users;
                if (!ArrayUtils.isEmptyArray(users)) {
                    for (User user: users) {
                        usersById.put(user.getId(), user);
                    }
                }
            }
        }

        public int getBankCount() {
            return bankItems.size();
        }

        @Override
        public int getCount() {
            // The extra 1 is the header, so the summary still shows with no entries; three entries
            // give a count of 4.
            return bankItems.size() + 1;
        }

        @Override
        public Object getItem(int pos) {
            if (pos == 0) {
                return stats;
            }
            return bankItems.get(pos - 1);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the header view from being recycled into a gift row and the
            // reverse, which would break the casts in getView.
            return 2;
        }

        @Override
        public int getItemViewType(int pos) {
            return pos == 0 ? 0 : 1;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            if (pos == 0) {
                ModelAccountView view;
                if (convertView == null) {
                    view = new ModelAccountView(ModelAccountActivity.this);
                    convertView = view;
                } else {
                    view = (ModelAccountView) convertView;
                }
                // The header takes the profile from the activity field, so a changed profile shows
                // the next time this row is drawn.
                view.setAccountData(profile, stats.dailyCount, stats.sharingCount, stats.balanceCount);
                // The no-data state follows only whether any bank entry is stored.
                view.setNodata(bankItems.isEmpty());
            } else {
                ModelBank bank = (ModelBank) getItem(pos);
                // The entry refers to its gift and sender by id; either lookup returns null when
                // that id came in no loaded page.
                MatrixItem gift = giftsById.get(bank.getItemId());
                User user = usersById.get(bank.getUserId());
                GiftListItemView view;
                // A recycled view is reused only when both lookups succeed.
                if (convertView == null || gift == null || user == null) {
                    view = new GiftListItemView(ModelAccountActivity.this);
                    convertView = view;
                } else {
                    view = (GiftListItemView) convertView;
                }
                // When the gift or the sender is not in the lookups, the row gets a new view that
                // is left without a bind.
                if (bank != null && gift != null && user != null) {
                    view.bind(bank, gift, user);
                }
            }
            return convertView;
        }

    }

    /**
     * On success stores the profile and starts the list refresh with no delay; on an error or
     * empty result nothing happens, and the list waits for a manual pull.
     */
    private class ProfileCallback extends WeakCallbackTask.SimpleCallback
            <ApiResult<UserProfile>> {

        @Override
        public void onSuccess(ApiResult<UserProfile> result) {
            if (result != null && result.getErrno() == 0) {
                UserProfile pf = result.getData();
                if (pf != null) {
                    profile = pf;
                    pullListView.doPullRefreshing(true, 0);
                }
            }
        }

    }
}

/*
 * Shows the gifts a user has received as a pull-to-refresh list, paged from the server through
 * ListModelBankTask. onCreate reads the user from the launching intent and starts the first page.
 * Pulling down reloads page one, and scroll-loading fetches the next page using the adapter's
 * current record count as the offset. Each load first cancels both tasks, so a refresh and a
 * load-more never overlap; their callbacks either replace or extend the adapter's data. The
 * adapter keeps gift records in arrival order, drops repeated ids, and resolves each row's user
 * and gift through id-keyed lookups filled from the same responses.
 */
package com.norrirex.shaishai.ui.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.ModelBank;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.gift.ListModelBankTask;
import com.norrirex.shaishai.model.gift.ListModelBankTask.ModelBankListResult;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.matrixitem.GiftListItemView;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;

public class ModelGiftListActivity extends ImageFetcherWithCSABActivity implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    private ViewGroup loadingPanel;
    private ViewGroup noDataPanel;
    private TextView noDataText;

    private PullToRefreshListView pullListView;
    private ListView listView;

    private User user;
    /**
     * Read from resources in onCreate and sent as the limit of every request; it plays no part in
     * deciding whether more data exists.
     */
    private int pageSize;
    private GiftAdapter adapter;

    /**
     * Created lazily on the first load of each kind and reused for every later task of that kind.
     */
    private RefreshCallback refreshCallback;
    private LoadMoreCallback loadMoreCallback;

    /**
     * Task for page one, kept so cancelTasks can stop it before any other load starts.
     */
    private ListModelBankTask listTask;
    private ListModelBankTask loadMoreTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_gift_list);
        loadingPanel = (ViewGroup) findViewById(R.id.panel_loading);
        noDataPanel = (ViewGroup) findViewById(R.id.panel_nodata);
        noDataText = (TextView) noDataPanel.findViewById(R.id.text_nodata);
        noDataText.setText("暂未收到礼物");

        pullListView = (PullToRefreshListView) findViewById(R.id.list_model_gift);
        listView = pullListView.getRefreshableView();
        // Pull-down refresh is on and explicit pull-up loading is off; later pages come from
        // scroll-loading instead.
        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);

        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
        adapter = new GiftAdapter();
        listView.setAdapter(adapter);
        // Must be set before loadFirstPage runs below, because both loads use it as the request
        // limit.
        pageSize = getResources().getInteger(R.integer.common_page_size);

        Intent intent = getIntent();
        if (intent != null) {
            // The user may be absent; loads then send mid 0 and the action bar keeps its default
            // title.
            user = intent.getParcelableExtra("extra_user");
            if (user != null) {
                customActionBar.setTitle(user.getName());
                customActionBar.setSubTitle("收到的礼物");
            }
        }
        // The loading panel is shown only for this first load; RefreshCallback hides it again.
        loadingPanel.setVisibility(View.VISIBLE);
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTasks();
    }

    /**
     * Runs before every new load as well as on destroy; either field may still be null here, for
     * example before the first load-more.
     */
    private void cancelTasks() {
        TaskUtil.cancel(listTask);
        TaskUtil.cancel(loadMoreTask);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "礼物");
    }

    // --------------------------------------------------------
    // 下拉刷新/提取更多
    // --------------------------------------------------------

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }

    private void loadFirstPage() {
        cancelTasks();
        if (refreshCallback == null) {
            refreshCallback = new RefreshCallback();
        }
        ListModelBankTask.ListModelBankParams param = new ListModelBankTask.ListModelBankParams();
        param.start = 0;
        param.limit = pageSize;
        // With no user from the intent, the request is made for mid 0.
        param.mid = user == null ? 0 : user.getId();
        listTask = new ListModelBankTask(this, refreshCallback);
        listTask.execute(param);
    }

    private void loadMore() {
        cancelTasks();
        if (loadMoreCallback == null) {
            loadMoreCallback = new LoadMoreCallback();
        }
        ListModelBankTask.ListModelBankParams param = new ListModelBankTask.ListModelBankParams();
        // The offset is the count of distinct records held, not pages times pageSize. With
        // pageSize 20 and 40 distinct records held, start is 40; if three records of a page were
        // dropped as repeats, start is 37 and the adapter drops the re-sent ones again.
        param.start = adapter.getDataCount();
        param.limit = pageSize;
        param.mid = user == null ? 0 : user.getId();
        loadMoreTask = new ListModelBankTask(this, loadMoreCallback);
        loadMoreTask.execute(param);
    }

    private class RefreshCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<ModelBankListResult>> {

        @Override
        public void onCancelled(ApiResult<ModelBankListResult> result) {
            loadingPanel.setVisibility(View.GONE);
            pullListView.onPullDownRefreshComplete();
        }

        @Override
        public void onSuccess(ApiResult<ModelBankListResult> result) {
            loadingPanel.setVisibility(View.GONE);
            pullListView.onPullDownRefreshComplete();
            // On an error or null result the current rows and the has-more state are left
            // untouched.
            if (result != null && result.getErrno() == 0) {
                ModelBankListResult listResult = result.getData();
                if (listResult != null) {
                    // Replaces all rows and lookups with this page's data, so page one starts
                    // fresh after a pull-down.
                    adapter.reset(listResult);
                    adapter.notifyDataSetChanged();
                    // Only an empty page stops further loading. With pageSize 20, a page of 5
                    // records still reports more, and the next request returning 0 turns
                    // scroll-loading off.
                    pullListView.setHasMoreData(!ArrayUtils.isEmptyArray(listResult.bankitems));
                } else {
                    pullListView.setHasMoreData(false);
                }
            }
        }

    }

    /**
     * Same handling as RefreshCallback, except that it ends the pull-up state and adds to the data
     * instead of replacing it.
     */
    private class LoadMoreCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<ModelBankListResult>> {

        @Override
        public void onCancelled(ApiResult<ModelBankListResult> result) {
            pullListView.onPullUpRefreshComplete();
        }

        @Override
        public void onSuccess(ApiResult<ModelBankListResult> result) {
            pullListView.onPullUpRefreshComplete();
            if (result != null && result.getErrno() == 0) {
                ModelBankListResult listResult = result.getData();
                if (listResult != null) {
                    adapter.append(listResult);
                    adapter.notifyDataSetChanged();
                    pullListView.setHasMoreData(!ArrayUtils.isEmptyArray(listResult.bankitems));
                } else {
                    pullListView.setHasMoreData(false);
                }
            }
        }

    }

    // --------------------------------------------------------
    // Adapter
    // --------------------------------------------------------

    private class GiftAdapter extends BaseAdapter {

        /**
         * Records in arrival order; bankIdSet holds the ids already added so a record served twice
         * is shown once.
         */
        private ArrayList<ModelBank> items = new ArrayList<ModelBank>();
        private SparseBooleanArray bankIdSet = new SparseBooleanArray();

        /**
         * Users and gifts keyed by id, filled from every response; a later entry with the same id
         * replaces the earlier one.
         */
        private SparseArray<User> userMap = new SparseArray<User>();
        private SparseArray<MatrixItem> giftMap = new SparseArray<MatrixItem>();

        public GiftAdapter() {
        }

        /**
         * Clears all four collections together so no stale user or gift outlives its records, then
         * loads the given page.
         */
        public void reset(ModelBankListResult result) {
            items.clear();
            bankIdSet.clear();
            userMap.clear();
            giftMap.clear();
            append(result);
        }

        /**
         * A null result adds nothing.
         */
        public void append(ModelBankListResult result) {
            if (result == null) {
                return;
            }

            ModelBank[] bankItems = result.bankitems;
            if (!ArrayUtils.isEmptyArray(bankItems)) {
                for (ModelBank bankItem : bankItems) {
                    int bankId = bankItem.getId();
                    // The first record with a given id is kept and later copies are skipped.
                    if (!bankIdSet.get(bankId)) {
                        items.add(bankItem);
                        bankIdSet.put(bankId, true);
                    }
                }
            }

            MatrixItem[] giftItems = result.gifts;
            if (!ArrayUtils.isEmptyArray(giftItems)) {
                for (MatrixItem giftItem : giftItems) {
                    giftMap.put(giftItem.getId(), giftItem);
                }
            }

            User[] userItems = result.users;
            if (!ArrayUtils.isEmptyArray(userItems)) {
                for (User userItem : userItems) {
                    userMap.put(userItem.getId(), userItem);
                }
            }
        }

        /**
         * Used by loadMore as the next request's start offset.
         */
        public int getDataCount() {
            return items.size();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not tied to records.
            return position;
        }

        /**
         * Rows can be neither clicked nor selected.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModelBank bankItem = items.get(position);
            GiftListItemView itemView;
            if (convertView == null) {
                itemView = new GiftListItemView(ModelGiftListActivity.this);
            } else {
                // Recycled views are cast directly, which relies on this list producing only
                // GiftListItemView rows.
                itemView = (GiftListItemView) convertView;
            }
            User user = userMap.get(bankItem.getUserId());
            MatrixItem item = giftMap.get(bankItem.getItemId());

            // The row is bound only when the record's user and gift were both found in the
            // lookups.
            if (bankItem != null && item != null && user != null) {
                itemView.bind(bankItem, item, user);
            }
            return itemView;
        }

    }

}

/*
 * Shows a paged, pull-to-refresh list of pending ID photo requests and opens a detail dialog for
 * the row the user checks. A pull-down fetches from offset zero and replaces the adapter's
 * contents. A scroll-triggered load-more fetches from the current request count and appends. Both
 * paths cancel any running fetch of either kind first, so the newest fetch supersedes older ones.
 * Each response carries requests together with users, romantic values and matrix items, which the
 * adapter indexes by id so rows can be bound without further lookups.
 */
package com.norrirex.shaishai.ui.idrequest;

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
import com.norrirex.shaishai.entity.IDRequest;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.RomanticValue;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.gift.ListModelIdRequestTask;
import com.norrirex.shaishai.ui.NotificationHelper;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;

public class ModelIDRequestActivity extends ImageFetcherWithCSABActivity
        implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Rows requested per fetch, read once from resources in onCreate and used as the limit for
     * both first-page and load-more fetches.
     */
    private int pageSize;

    private PullToRefreshListView listView;
    private ListView innerListView;

    private RequestAdapter adapter;

    private ViewGroup noDataPanel;
    private TextView noDataText;

    /**
     * Created once in onCreate and reused by every task of their kind, so each new task reports to
     * the same handler.
     */
    private FirstPageCallback firstPageCallback;
    private LoadMoreCallback loadMoreCallback;

    /**
     * Latest task of each kind, kept only so cancelRequests can stop it before a new fetch starts
     * or when the screen is destroyed.
     */
    private ListModelIdRequestTask firstPageTask;
    private ListModelIdRequestTask loadMoreTask;

    private RequestDetailOpener checkListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.model_idrequest);

        NotificationHelper.cancelNotification5(this);

        pageSize = getResources().getInteger(R.integer.idrequest_page_size);

        noDataPanel = (ViewGroup) findViewById(R.id.panel_nodata);
        noDataText = (TextView) noDataPanel.findViewById(R.id.text_nodata);
        noDataText.setText("暂无待处理的ID照请求");

        listView = (PullToRefreshListView) findViewById(R.id.list_model_idrequest);
        innerListView = listView.getRefreshableView();
        listView.setPullRefreshEnabled(true);
        // Pull-up loading is off and scroll loading is on, so the next page is requested by
        // scrolling, and onPullUpToRefresh is the handler that fetches it.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        innerListView.setDivider(null);

        adapter = new RequestAdapter();
        innerListView.setAdapter(adapter);

        firstPageCallback = new FirstPageCallback();
        loadMoreCallback = new LoadMoreCallback();
        checkListener = new RequestDetailOpener();

        // Requests a pull-down refresh from the widget; the first page is fetched only in
        // onPullDownToRefresh, so the initial load goes through the same path as a user pull.
        listView.doPullRefreshing(true, 50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops any fetch still running so its result is not applied after the screen is gone.
        cancelRequests();
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "待处理的ID照请求");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Cancels both kinds, not just a previous first-page task, so a pending load-more cannot
        // append onto a list this refresh is about to replace.
        cancelRequests();
        firstPageTask = new ListModelIdRequestTask(this, firstPageCallback);
        ListModelIdRequestTask.ListModelIdRequestParams params = new ListModelIdRequestTask.ListModelIdRequestParams();
        // Offset zero with limit pageSize; the callback replaces rather than appends, so the list
        // restarts from the first page.
        params.start = 0;
        params.limit = pageSize;
        firstPageTask.execute(params);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        cancelRequests();
        loadMoreTask = new ListModelIdRequestTask(this, loadMoreCallback);
        ListModelIdRequestTask.ListModelIdRequestParams params = new ListModelIdRequestTask.ListModelIdRequestParams();
        // The offset is the number of distinct requests held, e.g. 20 held with pageSize 20 asks
        // for start=20, limit=20. If earlier pages overlapped and duplicates were dropped, the
        // offset can trail the server's position, and appendItems absorbs the resulting repeats.
        params.start = adapter.getRequestCount();
        params.limit = pageSize;
        loadMoreTask.execute(params);
    }

    /**
     * Stops both task kinds so a late first page and a late load-more never update the adapter in
     * the wrong order.
     */
    private void cancelRequests() {
        TaskUtil.cancelTask(firstPageTask);
        TaskUtil.cancelTask(loadMoreTask);
    }

    /**
     * Holds the request rows plus lookup tables for the related entities. Rows come only from
     * requests; the other tables are read during binding.
     */
    private class RequestAdapter extends BaseAdapter {

        private ArrayList<IDRequest> requests;
        /**
         * Ids already in requests, so a request repeated within or across pages is added once.
         */
        private SparseBooleanArray seenRequestIds;
        private SparseArray<User> usersById;
        /**
         * Keyed by the value's user id, so it is looked up with the request's user id, the same
         * key used for usersById.
         */
        private SparseArray<RomanticValue> romanticValuesById;
        private SparseArray<MatrixItem> matrixItemsById;

        public RequestAdapter() {
            super();
            this.requests = new ArrayList<IDRequest>();
            this.seenRequestIds = new SparseBooleanArray();
            this.usersById = new SparseArray<User>();
            this.romanticValuesById = new SparseArray<RomanticValue>();
            this.matrixItemsById = new SparseArray<MatrixItem>();
        }

        /**
         * Clears every table before appending, so entities from an earlier list cannot linger and
         * dedup starts afresh.
         */
        public void replaceItems(ListModelIdRequestTask.ModelIdRequestListResult result) {
            requests.clear();
            seenRequestIds.clear();
            usersById.clear();
            romanticValuesById.clear();
            matrixItemsById.clear();
            appendItems(result);
        }

        /**
         * Adds only unseen requests, in response order. Users, romantic values and items overwrite
         * any earlier entry with the same key, so the newest page wins. A null result adds nothing
         * but still notifies.
         */
        public void appendItems(ListModelIdRequestTask.ModelIdRequestListResult result) {
            if (result != null) {
                if (result.requests != null) {
                    for (IDRequest request : result.requests) {
                        int id = request.getId();
                        // E.g. ids 5, 6 held and a page of 6, 7 yields 5, 6, 7: the second 6 is
                        // skipped.
                        if (!seenRequestIds.get(id)) {
                            requests.add(request);
                            seenRequestIds.put(id, true);
                        }
                    }
                }

                if (result.users != null) {
                    for (User user : result.users) {
                        usersById.put(user.getId(), user);
                    }
                }

                if (result.romantics != null) {
                    for (RomanticValue value : result.romantics) {
                        romanticValuesById.put(value.getUserid(), value);
                    }
                }

                if (result.items != null) {
                    for (MatrixItem item : result.items) {
                        matrixItemsById.put(item.getId(), item);
                    }
                }
            }
            // Called even when nothing was added, so the ListView always re-reads the data after a
            // replace or append.
            notifyDataSetChanged();
        }

        /**
         * Count of distinct requests after dedup; onPullUpToRefresh uses it as the next start
         * offset.
         */
        public int getRequestCount() {
            return requests.size();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Rows are not selectable as list items; interaction happens only through the item view's
         * own click targets.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return requests.size();
        }

        @Override
        public Object getItem(int position) {
            return requests.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IDRequest request = (IDRequest) getItem(position);
            ModelIDRequestItemView view;
            // The detail opener is attached only when a view is created; recycled views already
            // carry it, and bind just swaps the data.
            if (convertView == null) {
                view = new ModelIDRequestItemView(ModelIDRequestActivity.this);
                view.setOnCheckListener(checkListener);
            } else {
                view = (ModelIDRequestItemView) convertView;
            }
            // Each lookup returns null when the response had no matching entry, and that null is
            // passed to the item view as is.
            view.bind(request,
                    matrixItemsById.get(request.getItemId()),
                    usersById.get(request.getUserId()),
                    romanticValuesById.get(request.getUserId()));
            return view;
        }

    }

    /**
     * Handles first-page results: it always stops the pull-down indicator, then replaces the list
     * only for a response with errno 0 and non-null data.
     */
    private class FirstPageCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<ListModelIdRequestTask.ModelIdRequestListResult>> {

        @Override
        public void onCancelled(ApiResult<ListModelIdRequestTask.ModelIdRequestListResult> result) {
            listView.onPullDownRefreshComplete();
        }

        @Override
        public void onSuccess(ApiResult<ListModelIdRequestTask.ModelIdRequestListResult> result) {
            listView.onPullDownRefreshComplete();
            // A non-zero errno or missing data leaves the current rows, the empty panel and the
            // has-more flag as they were.
            if (result != null && result.getErrno() == 0) {
                ListModelIdRequestTask.ModelIdRequestListResult data = result.getData();
                if (data != null) {
                    adapter.replaceItems(data);
                    // An empty first page shows the no-data panel and stops further load-more
                    // attempts; a non-empty one hides the panel and allows loading more.
                    if (!ArrayUtils.isEmptyArray(data.requests)) {
                        noDataPanel.setVisibility(View.INVISIBLE);
                        listView.setHasMoreData(true);
                    } else {
                        noDataPanel.setVisibility(View.VISIBLE);
                        listView.setHasMoreData(false);
                    }
                }
            }
        }
    }

    /**
     * Handles load-more results: it always stops the load indicator, then appends when errno is 0
     * and data is present.
     */
    private class LoadMoreCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<ListModelIdRequestTask.ModelIdRequestListResult>> {

        @Override
        public void onCancelled(ApiResult<ListModelIdRequestTask.ModelIdRequestListResult> result) {
            listView.onPullUpRefreshComplete();
        }

        @Override
        public void onSuccess(ApiResult<ListModelIdRequestTask.ModelIdRequestListResult> result) {
            listView.onPullUpRefreshComplete();

            if (result != null && result.getErrno() == 0) {
                ListModelIdRequestTask.ModelIdRequestListResult data = result.getData();
                if (data != null) {
                    adapter.appendItems(data);
                    IDRequest[] requests = data.requests;
                    // Only an empty page ends loading. A page made entirely of already-seen
                    // requests adds no rows but keeps more-data enabled.
                    listView.setHasMoreData(!ArrayUtils.isEmptyArray(requests));
                }
            }
        }

    }

    /**
     * Builds the detail fragment from the row's bound data. The request id is passed to show() as a
     * string.
     */
    private class RequestDetailOpener implements ModelIDRequestItemView.OnCheckListener {
        @Override
        public void onCheck(IDRequest request,
                            User user,
                            MatrixItem item,
                            RomanticValue romanticValue) {
            IDRequestDetailFragment fragment =
                    IDRequestDetailFragment.newInstance(request,
                            item,
                            user,
                            romanticValue);
            fragment.show(getSupportFragmentManager(), request.getId() + "");
        }
    }

}

/*
 * Shows one ranking as a pull-to-refresh list that is filled page by page from RankListTask and,
 * on refresh, from GetMyRankTask around the signed-in user. Nothing loads until the first onDone
 * call, or on restore after an earlier load. Each load first cancels both tasks, and its callback
 * writes into RankAdapter and switches the loading, no-rank and go-to-first panels. RankAdapter
 * keeps the loaded ranks sorted, uses firstRank to count the ranks above them, and lays them out
 * as one single top row followed by rows of two. ScrollHandler combines touch direction with
 * scroll state to decide when to show the go-to-first panel.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.support.v4.view.MotionEventCompat;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.RankItemData;
import com.norrirex.shaishai.entity.TopRankList;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.rank.GetMyRankTask;
import com.norrirex.shaishai.model.rank.RankListTask;
import com.norrirex.shaishai.model.rank.RankListTask.RankListResult;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.util.Callback;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Requests start from onDone, refresh and the two pull listeners. Each request replaces the single
 * rankListTask or rankInfoTask reference after cancelTasks has run.
 */
public class ModelRankListFragment extends Fragment implements Refreshable, Callback, PullToRefreshBase.OnRefreshListener<ListView> {

    private String rankName;
    private String rankType;
    /**
     * Label from TopRankList for rankName. It is passed to every setRank call on the item views.
     */
    private String rankKey;
    /**
     * Number of ranks requested per page. A reply with at least this many items is taken to mean
     * another page exists.
     */
    private int pageSize;

    private ScrollHandler scrollHandler;

    private PullToRefreshListView refreshListView;
    ListView listView;
    RankAdapter adapter;

    private ViewGroup loadingPanel, noRankPanel;
    ViewGroup goToFirstPanel;

    private RankListTask rankListTask;
    private GetMyRankTask rankInfoTask;
    private FirstLoadCallback firstLoadCallback;
    private PageCallback pageCallback;
    private RankInfoCallback rankInfoCallback;

    /**
     * Set by the first onDone and saved in the instance state, so a recreated fragment reloads
     * only if it had loaded before.
     */
    private boolean hasLoaded = false;

    /**
     * The two argument keys written here are the ones onCreate reads back.
     */
    public static ModelRankListFragment newInstance(String rankName, String rankType) {
        final ModelRankListFragment fragment = new ModelRankListFragment();
        final Bundle args = new Bundle();
        args.putString("rank_name", rankName);
        args.putString("rank_type", rankType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            rankName = args.getString("rank_name");
            rankType = args.getString("rank_type");
        }
        rankKey = TopRankList.getRankLabel(rankName);
        pageSize = getResources().getInteger(R.integer.ranklist_page_size);
        // Built in onCreate because its constructor reads the touch slop through getActivity().
        scrollHandler = new ScrollHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.model_ranklist, container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.list_model_ranklist);
        listView = refreshListView.getRefreshableView();
        // Pulling down loads ranks above the shown ones. Scroll loading at the bottom reaches
        // onPullUpToRefresh for the next page.
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new RankAdapter(getActivity());
        listView.setAdapter(adapter);

        loadingPanel = (ViewGroup) view.findViewById(R.id.panel_loading);
        noRankPanel = (ViewGroup) view.findViewById(R.id.panel_no_rank_number);
        goToFirstPanel = (ViewGroup) view.findViewById(R.id.panel_ranklist_goto_first_place);

        bindListeners();

        return view;
    }

    private void bindListeners() {
        goToFirstPanel.setOnClickListener(new ModelRankGotoFirstClickListener(this));
        noRankPanel.setOnClickListener(new ModelRankRetryClickListener(this));

        // One object gets both kinds of event, because the direction recorded in onTouch is read
        // in onScrollStateChanged.
        listView.setOnTouchListener(scrollHandler);
        listView.setOnScrollListener(scrollHandler);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh creation loads nothing here and waits for onDone. A restore reloads only when a
        // load had already begun.
        if (savedInstanceState != null) {
            hasLoaded = savedInstanceState.getBoolean("state_has_loaded", false);
            if (hasLoaded) {
                showLoading();
                loadFirstPage();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("state_has_loaded", hasLoaded);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTasks();
    }

    @Override
    public void onDone() {
        // Only the first call starts the first page. Later calls do nothing, and the flag is also
        // restored from saved state.
        if (!hasLoaded) {
            hasLoaded = true;
            showLoading();
            loadFirstPage();
        }
    }

    /**
     * Acts only when rows are already shown. If the signed-in user's id is among the loaded items,
     * it just scrolls to that user's row. Otherwise it drops all data, resets firstRank to 0 and
     * fetches the window around the user through loadRankInfo.
     */
    @Override
    public void refresh() {
        if (adapter != null && adapter.getCount() > 0) {
            final User user = UserPrefs.getUser();
            if (user != null) {
                final int position = adapter.positionOfItem(user.getId());
                if (position >= 0) {
                    listView.setSelection(position);
                    return;
                }
            }
            adapter.clear();
            adapter.setFirstRank(0);
            adapter.notifyDataSetChanged();
            showLoading();
            // Re-allows scroll loading, which a short last page may have turned off.
            refreshListView.setHasMoreData(true);
            loadRankInfo();
        }
    }

    final void showLoading() {
        loadingPanel.setVisibility(View.VISIBLE);
        noRankPanel.setVisibility(View.GONE);
        goToFirstPanel.setVisibility(View.GONE);
    }

    private void showNoRank() {
        noRankPanel.setVisibility(View.VISIBLE);
        loadingPanel.setVisibility(View.GONE);
        goToFirstPanel.setVisibility(View.GONE);
    }

    private void hidePanels() {
        noRankPanel.setVisibility(View.GONE);
        loadingPanel.setVisibility(View.GONE);
        goToFirstPanel.setVisibility(View.GONE);
    }

    /**
     * Always asks from index 0 with reverse 0. Its callback rebuilds the adapter with firstRank 0,
     * so the single top row appears.
     */
    final void loadFirstPage() {
        cancelTasks();
        if (firstLoadCallback == null) {
            firstLoadCallback = new FirstLoadCallback();
        }
        rankListTask = new RankListTask(getActivity(), firstLoadCallback);
        RankListTask.RankListParams params = new RankListTask.RankListParams();
        params.start = 0;
        params.limit = pageSize;
        params.reverse = 0;
        params.rankName = rankName;
        params.rankType = rankType;
        rankListTask.execute(params);
    }

    /**
     * mode also serves as the reverse flag sent to the server. PageCallback is one shared
     * instance, so its mode is set before the new task is made.
     */
    private void loadPage(int start, int mode) {
        cancelTasks();
        if (pageCallback == null) {
            pageCallback = new PageCallback();
        }
        pageCallback.setMode(mode);
        rankListTask = new RankListTask(getActivity(), pageCallback);
        RankListTask.RankListParams params = new RankListTask.RankListParams();
        params.start = start;
        params.limit = pageSize;
        params.reverse = mode;
        params.rankName = rankName;
        params.rankType = rankType;
        rankListTask.execute(params);
    }

    private void loadRankInfo() {
        cancelTasks();
        if (rankInfoCallback == null) {
            rankInfoCallback = new RankInfoCallback();
        }
        rankInfoTask = new GetMyRankTask(getActivity(), rankInfoCallback);
        GetMyRankTask.MyRankParams params = new GetMyRankTask.MyRankParams();
        params.rankName = rankName;
        params.rankType = rankType;
        rankInfoTask.execute(params);
    }

    private void cancelTasks() {
        TaskUtil.cancelTask(rankListTask);
        TaskUtil.cancelTask(rankInfoTask);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // If the top rank is already loaded, the whole list reloads. Otherwise the request goes
        // upward from the rank just above the first shown one. For example, firstRank 30 asks for
        // start 29 with reverse 1.
        int first = adapter.getFirstRank();
        if (first <= 0) {
            loadFirstPage();
        } else {
            first--;
            loadPage(first, 1);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The next page starts right after the last loaded rank. For example, firstRank 30 with 40
        // items gives start 70.
        int start = adapter.getTotalCount();
        loadPage(start, 0);
    }

    /**
     * Handles the first-page reply. It replaces all adapter data and ends the pull-down animation.
     */
    private class FirstLoadCallback implements ResultCallback<ApiResult<RankListResult>> {

        @Override
        public void onSuccess(ApiResult<RankListResult> result) {
            hidePanels();
            refreshListView.onPullDownRefreshComplete();
            // On a nonzero errno the list keeps its old contents; only the panels are hidden.
            if (result != null && result.getErrno() == 0) {
                RankListResult listResult = result.getData();
                if (listResult != null) {
                    adapter.setFirstRank(0);
                    adapter.setUsers(listResult.models);
                    adapter.setItems(listResult.rankitems);
                    adapter.notifyDataSetChanged();
                    // A short or missing page turns scroll loading off. For example, with pageSize
                    // 20, a reply of 12 items means no more pages.
                    if (listResult.rankitems != null && listResult.rankitems.length >= pageSize) {
                        refreshListView.setHasMoreData(true);
                    } else {
                        refreshListView.setHasMoreData(false);
                    }
                } else {
                    refreshListView.setHasMoreData(false);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<RankListResult> result) {
            hidePanels();
            refreshListView.onPullDownRefreshComplete();
        }
    }

    /**
     * Handles both directions of paging. mode chooses which pull animation ends and whether
     * firstRank and has-more change.
     */
    private class PageCallback implements ResultCallback<ApiResult<RankListResult>> {

        // 1 loads ranks above the first shown one, 0 loads the next page
        private int mode;

        public void setMode(int mode) {
            this.mode = mode;
        }

        @Override
        public void onSuccess(ApiResult<RankListResult> result) {
            hidePanels();
            if (mode == 1) {
                refreshListView.onPullDownRefreshComplete();
            } else {
                refreshListView.onPullUpRefreshComplete();
            }
            if (result != null && result.getErrno() == 0) {
                RankListResult listResult = result.getData();
                if (listResult != null) {
                    if (mode == 1) {
                        // Only an upward load moves firstRank. appendItems re-sorts the merged
                        // list, so the new ranks take their place by RankItemData's ordering
                        // rather than at the end.
                        adapter.setFirstRank(listResult.firstrank);
                    }
                    adapter.appendUsers(listResult.models);
                    adapter.appendItems(listResult.rankitems);
                    adapter.notifyDataSetChanged();
                    // Has-more only tracks the downward direction; upward loads leave it as it
                    // was.
                    if (mode == 0) {
                        if (listResult.rankitems != null && listResult.rankitems.length >= pageSize) {
                            refreshListView.setHasMoreData(true);
                        } else {
                            refreshListView.setHasMoreData(false);
                        }
                    }
                } else {
                    if (mode == 0) {
                        refreshListView.setHasMoreData(false);
                    }
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<RankListResult> result) {
            hidePanels();
            if (mode == 1) {
                refreshListView.onPullDownRefreshComplete();
            } else {
                refreshListView.onPullUpRefreshComplete();
            }
        }
    }

    /**
     * Handles the rank-info reply by replacing all data with the returned window and its own
     * firstRank.
     */
    private class RankInfoCallback implements ResultCallback<ApiResult<GetMyRankTask.MyRankResult>> {

        @Override
        public void onSuccess(ApiResult<GetMyRankTask.MyRankResult> result) {
            hidePanels();
            if (result != null && result.getErrno() == 0) {
                GetMyRankTask.MyRankResult rankResult = result.getData();
                if (rankResult != null) {
                    adapter.setFirstRank(rankResult.firstrank);
                    adapter.setUsers(rankResult.models);
                    adapter.setItems(rankResult.rankitems);
                    adapter.notifyDataSetChanged();
                    // userrank goes through toPage with the firstRank just set, so the row index
                    // matches the new layout.
                    final int position = adapter.toPage(rankResult.userrank);
                    listView.setSelection(position);
                }
                // The no-rank panel shows only on a successful reply with no data or no items. Its
                // click listener is bound in bindListeners.
                if (rankResult == null || ArrayUtils.isEmptyArray(rankResult.rankitems)) {
                    showNoRank();
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<GetMyRankTask.MyRankResult> result) {
            hidePanels();
        }
    }

    /**
     * Rows are built from the sorted items list. When firstRank is 0, row 0 holds item 0 alone and
     * each later row holds two items. When firstRank is above 0, every row holds two items
     * starting at item 0.
     */
    class RankAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        // 列表数据
        private ArrayList<RankItemData> items;
        /**
         * Holds the ids present in items, for a quick duplicate check. clear, setItems and
         * appendItems update it together with items.
         */
        private SparseBooleanArray itemIdSet;
        /**
         * Count of ranks above the first loaded item. 0 means the top is loaded, which switches
         * row 0 to the single-item layout.
         */
        private int firstRank;
        /**
         * Keyed by user id and looked up by item id, so item ids and user ids share one space.
         */
        private SparseArray<User> userMap;

        public RankAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.firstRank = 0;
            this.items = new ArrayList<>();
            this.itemIdSet = new SparseBooleanArray();
            this.userMap = new SparseArray<>();
        }

        public void clear() {
            items.clear();
            itemIdSet.clear();
            userMap.clear();
        }

        public void setItems(RankItemData[] items) {
            this.items.clear();
            this.itemIdSet.clear();
            appendItems(items);
        }

        /**
         * An item whose id is already present replaces the old entry at the same index. Others are
         * added at the end and recorded in itemIdSet. A null or empty array leaves the list
         * unsorted and unchanged.
         */
        public void appendItems(RankItemData[] items) {
            if (!ArrayUtils.isEmptyArray(items)) {
                for (RankItemData item : items) {
                    final int id = item.getId();
                    if (itemIdSet.get(id)) {
                        // already present, replace it in place
                        for (int i = 0, count = this.items.size(); i < count; i++) {
                            final RankItemData rankItemData = this.items.get(i);
                            if (rankItemData != null && rankItemData.getId() == id) {
                                this.items.set(i, item);
                                break;
                            }
                        }
                    } else {
                        this.items.add(item);
                        this.itemIdSet.put(id, true);
                    }
                }
                // Sorting after each batch keeps rows in RankItemData's order whichever direction
                // the page came from.
                Collections.sort(this.items);
            }
        }

        // maps a rank index to the list row that shows it
        public int toPage(int rank) {
            // The index is measured in the same numbering as firstRank. With firstRank 10, rank 15
            // gives (15-10)/2 = row 2. With firstRank 0, rank 0 gives row 0, ranks 1 and 2 give
            // row 1, and ranks 3 and 4 give row 2.
            return this.firstRank > 0
                ? (rank - firstRank) / 2
                : rank == 0 ? 0 : (rank - 1) / 2 + 1;
        }

        /**
         * Finds the row showing the item with this id, or -1 when it is not loaded. The id set
         * check skips the scan for absent ids.
         */
        public int positionOfItem(int userId) {
            if (itemIdSet.get(userId)) {
                int i = 0;
                boolean found = false;
                for (final RankItemData rankItemData : items) {
                    if (rankItemData != null && rankItemData.getId() == userId) {
                        found = true;
                        break;
                    }
                    i++;
                }
                if (found) {
                    // Same row formula as toPage, applied to the item's offset i in the list. For
                    // example, i = 3 gives row 1 when firstRank > 0 and row 2 when firstRank is 0.
                    if (firstRank > 0) {
                        return i / 2;
                    } else {
                        return i == 0 ? 0 : (i - 1) / 2 + 1;
                    }
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        }

        public void setFirstRank(int firstRank) {
            this.firstRank = firstRank;
        }

        public int getFirstRank() {
            return this.firstRank;
        }

        /**
         * Index of the first rank after the loaded ones, used as the start of the next page.
         */
        public int getTotalCount() {
            return this.firstRank + items.size();
        }

        public void setUsers(User[] users) {
            this.userMap.clear();
            appendUsers(users);
        }

        /**
         * A later user with the same id overwrites the earlier entry.
         */
        public void appendUsers(User[] users) {
            if (!ArrayUtils.isEmptyArray(users)) {
                for (User user : users) {
                    this.userMap.put(user.getId(), user);
                }
            }
        }

        @Override
        public int getCount() {
            int count = items.size();
            // With firstRank > 0, 5 items give 3 rows. With firstRank 0, 5 items give 3 rows (1,
            // 2, 2) and 4 items give 3 rows (1, 2, 1).
            return count <= 0 ? 0 : (firstRank > 0 ? (count - 1) / 2 + 1 : count / 2 + 1);
        }

        @Override
        public Object getItem(int position) {
            // With firstRank 0, row 0 returns a single RankItemData. Every other row returns an
            // array slice starting at position*2-1. When firstRank > 0, every row returns a slice
            // starting at position*2. getView casts by getItemViewType.
            return items.isEmpty() ?
                null
                : firstRank > 0
                ? ArrayUtils.copyListToArray(items, new RankItemData[0], position * 2, position * 2 + 2)
                : position == 0
                ? items.get(0)
                : ArrayUtils.copyListToArray(items, new RankItemData[0], position * 2 - 1, position * 2 + 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * No row can be clicked or selected.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is only the single top row. Declaring two types keeps a recycled convertView
            // from crossing between the two layouts.
            return firstRank == 0 && position == 0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                // first one
                final RankItemData item = (RankItemData) getItem(position);
                if (item == null) {
                    return null;
                }
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.model_ranklist_item_first_one, parent, false);
                }
                final ModelRankListItemView viewRank1 = (ModelRankListItemView)
                    convertView.findViewById(R.id.model_ranklist_itemview);
                viewRank1.bindUser(userMap.get(item.getId()), parent.getWidth());
                // The top row always shows rank 1, since it exists only when firstRank is 0.
                viewRank1.setRank(1, rankKey, item.getScore());
            } else {
                // a pair of ranks, the right one may be missing
                final RankItemData[] items = (RankItemData[]) getItem(position);
                if (ArrayUtils.isEmptyArray(items)) {
                    return null;
                }
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.model_ranklist_item_other_ones, parent, false);
                }
                // Ranks shown are 1-based. With firstRank 0, row 1 shows ranks 2 and 3. With
                // firstRank 10, row 0 shows ranks 11 and 12.
                int rank;
                if (firstRank > 0) {
                    rank = firstRank + position * 2 + 1;
                } else {
                    rank = position * 2;
                }
                final ModelRankListItemView viewRankLeft = (ModelRankListItemView)
                    convertView.findViewById(R.id.model_ranklist_itemview_left);
                final ModelRankListItemView viewRankRight = (ModelRankListItemView)
                    convertView.findViewById(R.id.model_ranklist_itemview_right);
                final RankItemData left = items[0];
                viewRankLeft.bindUser(userMap.get(left.getId()), parent.getWidth() / 2);
                viewRankLeft.setRank(rank, rankKey, Math.round(left.getScore()));
                // A one-item row hides the right slot with INVISIBLE, not GONE, so the left slot
                // keeps its half of the width.
                if (items.length < 2) {
                    viewRankRight.setVisibility(View.INVISIBLE);
                } else {
                    viewRankRight.setVisibility(View.VISIBLE);
                    final RankItemData right = items[1];
                    viewRankRight.bindUser(userMap.get(right.getId()), parent.getWidth() / 2);
                    viewRankRight.setRank(rank + 1, rankKey, Math.round(right.getScore()));
                }
            }
            return convertView;
        }
    }

    /**
     * ACTION_DOWN and ACTION_MOVE set touchDirection. Scroll-state changes then show or hide
     * goToFirstPanel.
     */
    class ScrollHandler implements View.OnTouchListener, AbsListView.OnScrollListener {

        final ModelRankListFragment fragment = ModelRankListFragment.this;

        private Runnable hideRunnable;
        private float touchStartY;
        private int touchSlop;
        private int touchDirection = 0;
        private Handler handler;

        public ScrollHandler() {
            this.hideRunnable = new ModelRankHidePanelRunnable(this);
            // A move must exceed this many pixels before it counts as a direction.
            this.touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
            this.handler = new Handler();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When ranks above are not loaded, any active scroll with a downward drag shows the
            // panel. When the top is loaded, only a fling past row 20 does.
            if (adapter.getFirstRank() > 0) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (touchDirection < 0) {
                        goToFirstPanel.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideRunnable);
                        // Removing the runnable before posting restarts the 5000 ms delay on every
                        // qualifying scroll.
                        handler.postDelayed(hideRunnable, 5000);
                    } else {
                        goToFirstPanel.setVisibility(View.GONE);
                        handler.removeCallbacks(hideRunnable);
                    }
                }
            } else {
                if (touchDirection < 0) {
                    if (listView.getFirstVisiblePosition() > 20
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        goToFirstPanel.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideRunnable);
                        handler.postDelayed(hideRunnable, 5000);
                    }
                } else {
                    // Any state change without a downward drag hides the panel, including touches
                    // that never passed the slop.
                    goToFirstPanel.setVisibility(View.GONE);
                    handler.removeCallbacks(hideRunnable);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_MOVE: {
                    float currentY = event.getY();
                    int dY = (int) Math.abs(currentY - touchStartY);
                    if (dY > touchSlop) {
                        // A finger moving down, with Y increasing, sets -1; moving up sets 1.
                        if (currentY > touchStartY) { // down
                            touchDirection = -1;
                        } else { // up
                            touchDirection = 1;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    touchDirection = 0;
                    touchStartY = event.getY();
                    break;
                }
            }
            // Returning false leaves the event to the ListView, so scrolling and pull-to-refresh
            // still work.
            return false;
        }
    }
}

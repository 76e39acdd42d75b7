/*
 * Shows one VIP ranking, picked by rank name and type, as a pull-to-refresh list. VipRankListTask
 * fills it a page at a time, and VipMyRankTask fills the window around the current user's rank.
 * The first load waits for onDone, unless restored state records an earlier load. RankListAdapter
 * keeps rows sorted, and its rankOffset is the zero-based rank of row zero. Pulling down asks for
 * the page above that offset, and loading below asks for the page after the last row. Every load
 * cancels running tasks first, and every callback hides the panels before touching the adapter.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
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
import com.norrirex.shaishai.entity.RankResult;
import com.norrirex.shaishai.entity.RankResult.UserPhotos;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.rank.VipMyRankTask;
import com.norrirex.shaishai.model.rank.VipMyRankTask.VipMyRankParams;
import com.norrirex.shaishai.model.rank.VipMyRankTask.VipMyRankResult;
import com.norrirex.shaishai.model.rank.VipRankListTask;
import com.norrirex.shaishai.model.rank.VipRankListTask.VipRankListParams;
import com.norrirex.shaishai.model.rank.VipRankListTask.VipRankListResult;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.hold.rank.VipRankListBaseDataView;
import com.norrirex.shaishai.ui.hold.rank.VipRankListCommonDataView;
import com.norrirex.shaishai.ui.hold.rank.VipRankListTop10DataView;
import com.norrirex.shaishai.ui.hold.rank.VipRankListTop3DataView;
import com.norrirex.shaishai.util.Callback;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;

public class VipRankListFragment extends Fragment implements Refreshable, Callback,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private String rankName;
	private String rankType;
	/**
	 * rankKey is derived from rankName and handed to every row's setKeyScore; rankName and
	 * rankType go out with each task.
	 */
	private String rankKey;

	/**
	 * First-page and paged loads share rankTask, each replacing the last; cancelTasks stops
	 * rankTask and nearbyTask before any new load.
	 */
	private VipRankListTask rankTask;
	private VipMyRankTask nearbyTask;

	/**
	 * Set by the first onDone and saved in instance state, so a restored fragment reloads in
	 * onActivityCreated and later onDone calls do nothing.
	 */
	private boolean hasLoaded = false;
	/**
	 * A first or downward page shorter than this turns further loading off.
	 */
	private int pageSize;

	/**
	 * Created on first use and reused; the paged callback is switched between directions by
	 * setLoadMode.
	 */
	private FirstLoadCallback loadCallback;
	private PagedLoadCallback pagedCallback;
	private NearbyLoadCallback nearbyCallback;

	/**
	 * Package-visible, like listView and adapter, because GotoFirstPlaceClickListener and
	 * GotoFirstHideRunnable read them directly.
	 */
	ViewGroup gotoFirstPanel;
	private ViewGroup loadingPanel;
	private ViewGroup noRankPanel;
	private PullToRefreshListView refreshListView;

	ListView listView;
	RankListAdapter adapter;
	private GotoFirstScrollListener scrollListener;

	public static VipRankListFragment newInstance(String rankName,
			String rankType) {
		Bundle args = new Bundle();
		args.putString("rank_name", rankName);
		args.putString("rank_type", rankType);

		VipRankListFragment fragment = new VipRankListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments both fields stay null, and getRankLabel and every task then receive
		// null.
		if (args != null) {
			rankName = args.getString("rank_name");
			rankType = args.getString("rank_type");
		}
		rankKey = RankResult.getRankLabel(rankName);
		pageSize = getResources().getInteger(R.integer.ranklist_page_size);

		// Built here rather than in onCreateView because bindListeners needs it, and its
		// constructor reads touch slop through the attached activity.
		scrollListener = new GotoFirstScrollListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.vip_ranklist, container,
				false);
		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.list_vip_ranklist);
		listView = refreshListView.getRefreshableView();
		// Pull-down refresh and loading on scroll are on, and pull-up loading is off; refresh
		// callbacks come back to this fragment.
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(this);

		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		// Each created view gets a new adapter, so a recreated view starts empty until a load
		// fills it.
		adapter = new RankListAdapter(getActivity());
		listView.setAdapter(adapter);

		loadingPanel = (ViewGroup) rootView.findViewById(R.id.panel_loading);
		noRankPanel = (ViewGroup) rootView
				.findViewById(R.id.panel_no_rank_number);
		gotoFirstPanel = (ViewGroup) rootView
				.findViewById(R.id.panel_ranklist_goto_first_place);

		bindListeners();

		return rootView;
	}

	private void bindListeners() {
		gotoFirstPanel.setOnClickListener(new GotoFirstPlaceClickListener(this));
		noRankPanel.setOnClickListener(new NoRankRetryClickListener(this));

		// One object serves as both touch and scroll listener, so the direction found in onTouch
		// is ready when the scroll state changes.
		listView.setOnTouchListener(scrollListener);
		listView.setOnScrollListener(scrollListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fresh fragment waits for onDone; only a restored fragment that had loaded before
		// fetches data here.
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
		// Pending tasks are cancelled because their callbacks write to this fragment's views and
		// adapter.
		cancelTasks();
	}

	@Override
	public void onDone() {
		if (!hasLoaded) {
			hasLoaded = true;
			showLoading();
			loadFirstPage();
		}
	}

	// Jumps to the current user's row if it is loaded, otherwise reloads the
	// list around the current user's rank.
	@Override
	public void refresh() {
		if (adapter != null && adapter.getCount() > 0) {
			User currentUser = UserPrefs.getUser();
			if (currentUser != null) {
				int curPos = adapter.idToPosition(currentUser.getId());
				if (curPos >= 0) {
					listView.setSelection(curPos);
					return;
				}
			}
			// Rows are cleared and the offset reset so the nearby result replaces the list, and
			// loading below is re-enabled in case an earlier page had ended it.
			adapter.clear();
			adapter.setRankOffset(0);
			adapter.notifyDataSetChanged();
			showLoading();
			refreshListView.setHasMoreData(true);
			loadNearbyRank();
		}
	}

	/**
	 * Each of these three helpers leaves at most one of the loading and no-rank panels visible and
	 * always hides the go-to-first panel.
	 */
	final void showLoading() {
		loadingPanel.setVisibility(View.VISIBLE);
		noRankPanel.setVisibility(View.GONE);
		gotoFirstPanel.setVisibility(View.GONE);
	}

	private void showNoRank() {
		noRankPanel.setVisibility(View.VISIBLE);
		loadingPanel.setVisibility(View.GONE);
		gotoFirstPanel.setVisibility(View.GONE);
	}

	private void hideAllPanels() {
		noRankPanel.setVisibility(View.GONE);
		loadingPanel.setVisibility(View.GONE);
		gotoFirstPanel.setVisibility(View.GONE);
	}

	/**
	 * Always starts at rank zero with reverse 0 and one page; it is package-visible because the
	 * click listeners call it.
	 */
	final void loadFirstPage() {
		cancelTasks();
		if (loadCallback == null) {
			loadCallback = new FirstLoadCallback();
		}
		rankTask = new VipRankListTask(getActivity(), loadCallback);
		VipRankListParams params = new VipRankListParams();
		params.start = 0;
		params.limit = pageSize;
		params.reverse = 0;
		params.rankName = rankName;
		params.rankType = rankType;
		rankTask.execute(params);
	}

	// reverse == 1 loads the page above start, reverse == 0 the page below it
	private void loadPage(int start, int reverse) {
		cancelTasks();
		if (pagedCallback == null) {
			pagedCallback = new PagedLoadCallback();
		}
		// The shared callback needs the direction before the task runs, because the direction
		// decides which refresh it completes and whether rankOffset moves.
		pagedCallback.setLoadMode(reverse);
		rankTask = new VipRankListTask(getActivity(), pagedCallback);
		VipRankListParams params = new VipRankListParams();
		params.start = start;
		params.limit = pageSize;
		params.reverse = reverse;
		params.rankName = rankName;
		params.rankType = rankType;
		rankTask.execute(params);
	}

	/**
	 * Only rank name and type are sent; the result's firstrank and userrank set the window and the
	 * row to select.
	 */
	private void loadNearbyRank() {
		cancelTasks();
		if (nearbyCallback == null) {
			nearbyCallback = new NearbyLoadCallback();
		}
		nearbyTask = new VipMyRankTask(getActivity(), nearbyCallback);
		VipMyRankParams params = new VipMyRankParams();
		params.rankName = rankName;
		params.rankType = rankType;
		nearbyTask.execute(params);
	}

	private void cancelTasks() {
		TaskUtil.cancel(rankTask);
		TaskUtil.cancel(nearbyTask);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With row zero at rank 40, this asks for the page above start 39; at offset 0 the first
		// page is fetched again instead.
		int curRank = adapter.getRankOffset();
		if (curRank <= 0) {
			loadFirstPage();
		} else {
			loadPage(curRank - 1, 1);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With offset 40 and 20 rows, start is 60, the rank right after the last row.
		loadPage(adapter.getLastRank(), 0);
	}

	/**
	 * Replaces all rows with the first page at offset 0; a null result, a non-zero errno or a
	 * cancellation only hides panels and ends the pull-down.
	 */
	private class FirstLoadCallback implements
			ResultCallback<ApiResult<VipRankListResult>> {

		@Override
		public void onSuccess(ApiResult<VipRankListResult> result) {
			hideAllPanels();
			refreshListView.onPullDownRefreshComplete();

			if (result != null) {
				if (result.getErrno() == 0) {
					VipRankListResult rankData = result.getData();
					if (rankData != null) {
						adapter.setRankOffset(0);
						adapter.setUsers(rankData.vips);
						adapter.setBadges(rankData.idphotos);
						adapter.setItems(rankData.rankitems);
						adapter.notifyDataSetChanged();

						// With a page size of 20, a full page of 20 rows keeps loading on, while
						// 12 rows mark the end.
						if (rankData.rankitems != null
								&& rankData.rankitems.length >= pageSize) {
							refreshListView.setHasMoreData(true);
						} else {
							refreshListView.setHasMoreData(false);
						}
					} else {
						refreshListView.setHasMoreData(false);
					}
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<VipRankListResult> result) {
			hideAllPanels();
			refreshListView.onPullDownRefreshComplete();
		}

	}

	/**
	 * Replaces the rows with the window starting at firstrank and scrolls to the current user's
	 * row.
	 */
	private class NearbyLoadCallback
			implements
				ResultCallback<ApiResult<VipMyRankResult>> {

		@Override
		public void onSuccess(ApiResult<VipMyRankResult> result) {
			hideAllPanels();

			if (result != null) {
				if (result.getErrno() == 0) {
					VipMyRankResult rankData = result.getData();
					if (rankData != null) {
						adapter.setRankOffset(rankData.firstrank);
						adapter.setUsers(rankData.vips);
						adapter.setBadges(rankData.idphotos);
						adapter.setItems(rankData.rankitems);
						adapter.notifyDataSetChanged();

						// With firstrank 40 and userrank 45, the list jumps to position 5.
						int curPos = adapter.rankToPosition(rankData.userrank);
						listView.setSelection(curPos);
					}

					// This runs after hideAllPanels, so a successful response with no rows swaps
					// the loading panel for the no-rank panel, whose tap retries.
					if (rankData == null
							|| ArrayUtils.isEmptyArray(rankData.rankitems)) {
						showNoRank();
					}
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<VipMyRankResult> result) {
			hideAllPanels();
		}

	}

	/**
	 * Merges a neighbouring page into the adapter. Mode 1 ends the pull-down and moves rankOffset
	 * to the page's firstrank. Mode 0 ends the pull-up, and only mode 0 decides whether more data
	 * remains.
	 */
	private class PagedLoadCallback implements
			ResultCallback<ApiResult<VipRankListResult>> {
		private int loadMode;

		public void setLoadMode(int loadMode) {
			this.loadMode = loadMode;
		}

		@Override
		public void onSuccess(ApiResult<VipRankListResult> result) {
			hideAllPanels();
			if (loadMode == 1) {
				refreshListView.onPullDownRefreshComplete();
			} else {
				refreshListView.onPullUpRefreshComplete();
			}

			if (result != null) {
				if (result.getErrno() == 0) {
					VipRankListResult rankData = result.getData();
					if (rankData != null) {
						if (loadMode == 1) {
							// Loading upward from offset 40 with firstrank 20 makes row zero rank
							// 20, and addItems merges the new rows into the sorted list.
							adapter.setRankOffset(rankData.firstrank);
						}
						adapter.addUsers(rankData.vips);
						adapter.addBadges(rankData.idphotos);
						adapter.addItems(rankData.rankitems);
						adapter.notifyDataSetChanged();

						if (loadMode == 0) {
							if (rankData.rankitems != null
									&& rankData.rankitems.length >= pageSize) {
								refreshListView.setHasMoreData(true);
							} else {
								refreshListView.setHasMoreData(false);
							}
						}
					} else {
						if (loadMode == 0) {
							refreshListView.setHasMoreData(false);
						}
					}
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<VipRankListResult> result) {
			hideAllPanels();
			if (loadMode == 1) {
				refreshListView.onPullDownRefreshComplete();
			} else {
				refreshListView.onPullUpRefreshComplete();
			}
		}

	}

	/**
	 * Holds the sorted rows of the loaded window. Users and badges sit in maps keyed by user id
	 * and are joined to each row in getView. maxScore scales each row's score into the ratio given
	 * to the row view.
	 */
	class RankListAdapter extends BaseAdapter {
		private Context context;
		private int rankOffset;
		private ArrayList<RankItemData> items;
		private SparseBooleanArray itemIds;
		private SparseArray<User> usersById;
		private SparseArray<RankResult.UserPhotos> badgesById;
		private double maxScore;

		public RankListAdapter(Context context) {
			this.context = context;
			rankOffset = 0;
			maxScore = 0;
			items = new ArrayList<RankItemData>();
			itemIds = new SparseBooleanArray();
			usersById = new SparseArray<User>();
			badgesById = new SparseArray<RankResult.UserPhotos>();
		}

		/**
		 * Leaves rankOffset and maxScore unchanged; refresh resets the offset itself.
		 */
		public void clear() {
			items.clear();
			itemIds.clear();
			usersById.clear();
			badgesById.clear();
		}

		public void setItems(RankItemData... datas) {
			items.clear();
			itemIds.clear();
			addItems(datas);
		}

		// Replaces items already present by id, appends the rest, then re-sorts.
		public void addItems(RankItemData... datas) {
			if (!ArrayUtils.isEmptyArray(datas)) {
				for (RankItemData data : datas) {
					int id = data.getId();
					// itemIds spares a scan for new ids; an id already present, even from earlier
					// in the same batch, has its row replaced in place.
					if (itemIds.get(id)) {
						int count = items.size();
						for (int i = 0; i < count; i++) {
							RankItemData item = items.get(i);
							if (item != null && item.getId() == id) {
								items.set(i, data);
								break;
							}
						}
					} else {
						items.add(data);
						itemIds.put(id, true);
					}
				}
				// maxScore comes from the first row after sorting and never drops, even across
				// setItems: a maximum of 100 followed by rows topped by 80 stays 100.
				Collections.sort(items);
				if (!items.isEmpty()) {
					maxScore = Math.max(maxScore, items.get(0).getScore());
				}
			}
		}

		public int rankToPosition(int rank) {
			// With rankOffset 40, rank 45 maps to position 5; the result is not range-checked.
			return rank - rankOffset;
		}

		public int getRankOffset() {
			return rankOffset;
		}

		public int getLastRank() {
			return rankOffset + items.size();
		}

		public void setRankOffset(int rankOffset) {
			this.rankOffset = rankOffset;
		}

		public int idToPosition(int id) {
			// Returns -1 when the id is not loaded; otherwise it scans for the id's index among
			// the sorted rows.
			if (itemIds.get(id)) {
				boolean found = false;
				int i = 0;
				for (RankItemData item : items) {
					if (item != null && item.getId() == id) {
						found = true;
						break;
					}
					i++;
				}
				return found ? i : -1;
			} else {
				return -1;
			}
		}

		public void setUsers(User... users) {
			usersById.clear();
			addUsers(users);
		}

		/**
		 * A later user with the same id overwrites the earlier one.
		 */
		public void addUsers(User... users) {
			if (!ArrayUtils.isEmptyArray(users)) {
				for (User user : users) {
					usersById.put(user.getId(), user);
				}
			}
		}

		public void setBadges(UserPhotos... badges) {
			badgesById.clear();
			addBadges(badges);
		}

		public void addBadges(UserPhotos... badges) {
			if (!ArrayUtils.isEmptyArray(badges)) {
				for (UserPhotos badge : badges) {
					badgesById.put(badge.getUserid(), badge);
				}
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// On an empty list this returns null, and getView then returns no view.
			return items.isEmpty() ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// No row is enabled, so the list treats none as clickable or selectable.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		// 0: top 3, 1: top 10, 2: the rest
		@Override
		public int getItemViewType(int position) {
			// With offset 0, position 5 is rank 5 and gets type 1, the top-10 view; it is shown as
			// rank 6.
			int rank = rankOffset + position;
			return rank < 3 ? 0 : rank < 10 ? 1 : 2;
		}

		@Override
		public int getViewTypeCount() {
			// Must match getItemViewType; ListView only recycles a convertView of the same type,
			// which keeps the cast below matching.
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RankItemData data = (RankItemData) getItem(position);
			if (data == null) {
				return null;
			}

			VipRankListBaseDataView itemView;
			if (convertView == null) {
				int viewType = getItemViewType(position);
				if (viewType == 0) {
					itemView = new VipRankListTop3DataView(context);
				} else if (viewType == 1) {
					itemView = new VipRankListTop10DataView(context);
				} else {
					itemView = new VipRankListCommonDataView(context);
				}
			} else {
				itemView = (VipRankListBaseDataView) convertView;
			}

			int userId = data.getId();
			itemView.setVipData(usersById.get(userId));
			// A score of 50 against a maxScore of 200 gives 0.25; with a maxScore of 0 the ratio
			// is 0 instead of a division by zero.
			float ratio = maxScore > 0 ? (float) (data.getScore() / maxScore)
					: 0;
			// The displayed rank is one-based: offset 40 at position 0 shows 41.
			itemView.setKeyScore(rankOffset + position + 1, ratio, rankKey,
					data.getScore());
			// Badge uris are null for users without a badge; setIdPhotos receives a quarter of the
			// list width.
			itemView.setIdPhotos(getBadgeNames(userId), parent.getWidth() / 4);
			itemView.setDividerVisible(position < getCount() - 1);

			return itemView;
		}

		private String[] getBadgeNames(int userId) {
			UserPhotos badge = badgesById.get(userId);
			return badge != null ? badge.getUris() : null;
		}
	}

	/**
	 * onTouch records the drag direction, and onScrollStateChanged uses it to show or hide
	 * gotoFirstPanel; hideRunnable closes the panel after 5000 ms unless a newer scroll restarts
	 * or cancels it.
	 */
	class GotoFirstScrollListener implements View.OnTouchListener, AbsListView.OnScrollListener {
		final VipRankListFragment fragment = VipRankListFragment.this;
		private int scrollDirection = 0;
		private float lastTouchY;
		private int touchSlop;
		private Handler handler;
		private Runnable hideRunnable;

		public GotoFirstScrollListener() {
			hideRunnable = new GotoFirstHideRunnable(this);
			touchSlop = ViewConfiguration.get(getActivity())
					.getScaledTouchSlop();
			handler = new Handler();
		}

		// Tracks the drag direction: -1 while dragging down (scrolling up), 1 while dragging up.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (MotionEventCompat.getActionMasked(event)) {
				case MotionEvent.ACTION_DOWN :
					// Reset on each touch down, so a tap without a real drag counts as direction 0
					// and hides the panel on the next scroll.
					scrollDirection = 0;
					lastTouchY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE :
					float moveY = event.getY();
					// lastTouchY is set only on touch down, so the direction is measured from
					// where the touch began: with a slop of 16, moving from y 300 to 320 gives -1.
					if ((int) Math.abs(moveY - lastTouchY) > touchSlop) {
						scrollDirection = moveY > lastTouchY ? -1 : 1;
					}
					break;
			}
			return false;
		}

		// Shows the go-to-first panel while scrolling up and hides it again after five seconds.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When row zero is not rank zero, any active scroll upward shows the panel; at offset
			// 0 only an upward fling past row 20 shows it.
			if (adapter.getRankOffset() > 0) {
				if (scrollState != SCROLL_STATE_IDLE) {
					if (scrollDirection < 0) {
						gotoFirstPanel.setVisibility(View.VISIBLE);
						// Removing before posting restarts the five-second timer instead of
						// queuing a second hide.
						handler.removeCallbacks(hideRunnable);
						handler.postDelayed(hideRunnable, 5000);
					} else {
						gotoFirstPanel.setVisibility(View.GONE);
						handler.removeCallbacks(hideRunnable);
					}
				}
			} else {
				if (scrollDirection < 0) {
					if (listView.getFirstVisiblePosition() > 20
							&& scrollState == SCROLL_STATE_FLING) {
						gotoFirstPanel.setVisibility(View.VISIBLE);
						handler.removeCallbacks(hideRunnable);
						handler.postDelayed(hideRunnable, 5000);
					}
				} else {
					gotoFirstPanel.setVisibility(View.GONE);
					handler.removeCallbacks(hideRunnable);
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

}

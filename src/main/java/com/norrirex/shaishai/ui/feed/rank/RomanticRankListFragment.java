/*
 * Shows one ranking of vip/model pairs as a paged, pull-to-refresh list. Nothing loads until
 * onDone is first called, or until a restored instance that had already loaded is recreated;
 * loadFirstPage then swaps the adapter's contents through RankLoadCallback, while loadNextPage
 * appends from offset adapter.size() through RankRefreshCallback. Both cancel the previous
 * rankTask before starting a new one, and both callbacks stop the loading panel and the matching
 * refresh indicator. The adapter keeps users in a map by id, drops repeated vip/model pairs, and
 * builds one of three row views depending on position.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.RomanticRankItemData;
import com.norrirex.shaishai.entity.RomanticRankList;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.rank.RomanticRankListTask;
import com.norrirex.shaishai.ui.hold.rank.RomanticRankListBaseDataView;
import com.norrirex.shaishai.ui.hold.rank.RomanticRankListCommonDataView;
import com.norrirex.shaishai.ui.hold.rank.RomanticRankListTop10DataView;
import com.norrirex.shaishai.ui.hold.rank.RomanticRankListTop3DataView;
import com.norrirex.shaishai.util.Callback;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;
import java.util.HashMap;

public class RomanticRankListFragment extends Fragment implements Callback, PullToRefreshBase.OnRefreshListener<ListView> {
	
	private String rankType;
	
	private PullToRefreshListView refreshList;
	private ListView listView;
	private ViewGroup loadingPanel;
	private RankListAdapter adapter;
	
	private RomanticRankListTask rankTask;
	
	private RankLoadCallback loadCallback;
	private RankRefreshCallback refreshCallback;
	
	/**
	 * Rows requested per call, read from resources; a reply with fewer romantics than this marks
	 * the end of the data.
	 */
	private int pageSize;
	
	/**
	 * False until the first onDone starts a load; it is saved in the instance state so a recreated
	 * fragment knows to reload.
	 */
	private boolean hasLoaded = false;
	
	public static RomanticRankListFragment newInstance(String rankType) {
		RomanticRankListFragment fragment = new RomanticRankListFragment();
		
		Bundle args = new Bundle();
		args.putString("rank_type", rankType);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			rankType = args.getString("rank_type");
		}
		pageSize = getResources().getInteger(R.integer.ranklist_page_size);
		
		loadCallback = new RankLoadCallback();
		refreshCallback = new RankRefreshCallback();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.romantic_ranklist, container, false);
		
		refreshList = (PullToRefreshListView) view.findViewById(R.id.list_romantic_ranklist);
		listView = refreshList.getRefreshableView();
		
		refreshList.setPullRefreshEnabled(true);
		// Loading more comes from scrolling to the end rather than from a pull-up gesture;
		// onPullUpToRefresh is the listener method that handles it.
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		refreshList.setOnRefreshListener(this);
		
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		
		loadingPanel = (ViewGroup) view.findViewById(R.id.panel_loading);
		
		return view;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter is created here, so the load methods and callbacks may only run after this
		// point.
		adapter = new RankListAdapter(getActivity());
		listView.setAdapter(adapter);
		
		// The bundle holds only the flag and not the rows, so a restored fragment that had already
		// loaded has to fetch page one again. A fresh fragment waits for onDone instead.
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadFirstPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadNextPage();
	}

	@Override
	public void onDone() {
		// Only the first call starts a load; later calls do nothing, so repeated signals cause no
		// extra requests.
		if (!hasLoaded) {
			hasLoaded = true;
			showLoading();
			loadFirstPage();
		}
	}
	
	private void loadFirstPage() {
		// Drops any running request before rankTask is replaced, so the two callbacks do not
		// compete for the adapter.
		cancelTask();
		
		rankTask = new RomanticRankListTask(getActivity(), loadCallback);
		RomanticRankListTask.RomanticRankParams params = new RomanticRankListTask.RomanticRankParams();
		params.start = 0;
		params.limit = pageSize;
		params.rankType = rankType;
		rankTask.execute(params);
	}

	private void loadNextPage() {
		cancelTask();
		
		rankTask = new RomanticRankListTask(getActivity(), refreshCallback);
		RomanticRankListTask.RomanticRankParams params = new RomanticRankListTask.RomanticRankParams();
		// The offset is the number of rows the adapter holds after duplicates are removed; with 20
		// rows held, the next request starts at 20.
		params.start = adapter.size();
		params.limit = pageSize;
		params.rankType = rankType;
		rankTask.execute(params);
	}
	
	private void cancelTask() {
		TaskUtil.cancel(rankTask);
	}
	
	private void showLoading() {
		loadingPanel.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadingPanel.setVisibility(View.GONE);
	}
	
	private class RankLoadCallback implements WeakCallbackTask.ResultCallback<ApiResult<RomanticRankList>> {

		@Override
		public void onSuccess(ApiResult<RomanticRankList> result) {
			hideLoading();
			refreshList.onPullDownRefreshComplete();
			// errno 0 means success. A null result, a non-zero errno or null data leaves the
			// current rows and the has-more flag as they are.
			if (result != null && result.getErrno() == 0) {
				RomanticRankList list = result.getData();
				if (list != null) {
					adapter.replaceUsers(list.getUsers());
					adapter.replaceItems(list.getRomantics());
					adapter.notifyDataSetChanged();
					// The raw length is compared, not the de-duplicated count: with pageSize 20, a
					// reply of 20 keeps paging on, and a reply of 12 ends it.
					if (list.getRomantics() != null && list.getRomantics().length >= pageSize) {
						refreshList.setHasMoreData(true);
					} else {
						refreshList.setHasMoreData(false);
					}
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<RomanticRankList> result) {
			hideLoading();
			refreshList.onPullDownRefreshComplete();
		}
		
	}

	/**
	 * Same checks as the first-page callback, but rows are appended, and a successful reply with
	 * null data also ends paging.
	 */
	private class RankRefreshCallback implements WeakCallbackTask.ResultCallback<ApiResult<RomanticRankList>> {

		@Override
		public void onSuccess(ApiResult<RomanticRankList> result) {
			hideLoading();
			refreshList.onPullUpRefreshComplete();
			if (result != null && result.getErrno() == 0) {
				RomanticRankList list = result.getData();
				if (list != null) {
					adapter.appendUsers(list.getUsers());
					adapter.appendItems(list.getRomantics());
					adapter.notifyDataSetChanged();
					if (list.getRomantics() != null && list.getRomantics().length >= pageSize) {
						refreshList.setHasMoreData(true);
					} else {
						refreshList.setHasMoreData(false);
					}
				} else {
					refreshList.setHasMoreData(false);
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<RomanticRankList> result) {
			hideLoading();
			refreshList.onPullUpRefreshComplete();
		}
		
	}
	
	/**
	 * Holds the rows in arrival order, a key set for removing duplicates, and the users that rows
	 * look up by id.
	 */
	private class RankListAdapter extends BaseAdapter {
		
		private Context context;
		private ArrayList<RomanticRankItemData> rankItems;
		private SparseArray<User> userById;
		private HashMap<String, Boolean> seenKeys;
		
		public RankListAdapter(Context context) {
			this.context = context;
			this.rankItems = new ArrayList<RomanticRankItemData>();
			this.seenKeys = new HashMap<String, Boolean>();
			this.userById = new SparseArray<User>();
		}
		
		public void replaceItems(RomanticRankItemData ... rankItems) {
			this.rankItems.clear();
			// The keys are cleared along with the rows, so pairs from the old result do not block
			// the same pairs in the new one.
			this.seenKeys.clear();
			appendItems(rankItems);
		}

		public void appendItems(RomanticRankItemData ... rankItems) {
			if (ArrayUtils.isEmptyArray(rankItems)) {
				return;
			}
			
			String key;
			// The key joins the two ids; vip 7 with model 12 gives "7_12", and only the first item
			// with that key is kept.
			for (RomanticRankItemData item : rankItems) {
				// skip items whose vip/model pair is already listed
				key = item.getVipId() + "_" + item.getModelId();
				if (!seenKeys.containsKey(key)) {
					this.rankItems.add(item);
					seenKeys.put(key, true);
				}
			}
		}
		
		public int size() {
			return rankItems.size();
		}

		public void replaceUsers(User ... users) {
			userById.clear();
			// Rows find their vip and model users here by id in getView.
			appendUsers(users);
		}
		
		public void appendUsers(User ... users) {
			if (ArrayUtils.isEmptyArray(users)) {
				return;
			}
			
			for (User user : users) {
				// A later user with the same id overwrites the earlier one.
				userById.put(user.getId(), user);
			}
		}
		
		@Override
		public int getCount() {
			return rankItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null on an empty list; getView relies on this to skip binding.
			return rankItems.isEmpty() ? null : rankItems.get(position);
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
		 * Every row reports itself disabled, so the list treats none as clickable.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getItemViewType(int position) {
			// Positions 0–2 are type 0, 3–9 (ranks 4 to 10) are type 1, and the rest are type 2. Every
			// value must stay below getViewTypeCount(), because recycling relies on it.
			return position < 3 ? 0 : (position < 10 ? 1 : 2);
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RomanticRankItemData item = (RomanticRankItemData) getItem(position);
			// The first row's score counts as 100 percent; scores of 80 and 200 give 0.4. A top
			// score of 0 or less gives 0.
			RomanticRankItemData first = (RomanticRankItemData) getItem(0);
			RomanticRankListBaseDataView view = null;
			if (item != null) {
				// A new view is built only when none is recycled; a recycled view already has the
				// right class because the list passes back only views of the same type.
				if (convertView == null) {
					int viewType = getItemViewType(position);
					if (viewType == 0) {
						view = new RomanticRankListTop3DataView(context);
					} else if (viewType == 1) {
						view = new RomanticRankListTop10DataView(context);
					} else {
						view = new RomanticRankListCommonDataView(context);
					}
				} else {
					view = (RomanticRankListBaseDataView) convertView;
				}
				
				int vipId = item.getVipId();
				view.setVipData(userById.get(vipId));
				
				// A missing id gives null from the SparseArray, and null is what the view
				// receives.
				int modelId = item.getModelId();
				view.setModelData(userById.get(modelId));
				
				// progress is relative to the top entry's score
				view.setScore(position + 1,
						first != null && first.getScore() > 0f ? (float) (item.getScore() / first.getScore()) : 0,
						item.getScore());
				
				// The last row gets no divider.
				view.setDividerVisible(position < getCount() - 1);
			}
			
			return view;
		}

	}
	
}

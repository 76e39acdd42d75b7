/*
 * Paged list of the ID requests shown on the first tab, loaded through ListUserIdRequestTask in
 * pages of pageSize. Nothing loads until onDone is called, a restored hasLoaded flag is found, or
 * onResume runs with reloadOnResume set. After that, pull-down reloads the first page and
 * onPullUpToRefresh fetches the next page, starting at the current row count. loadFirstPage and
 * loadMore each cancel any running task first. Their listeners write the results into
 * RequestAdapter, which drops repeated request ids and keeps model and item lookups for the rows.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.IDRequest;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.gift.ListUserIdRequestTask;
import com.norrirex.shaishai.util.Callback;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;

public class VipIDRequestFragment extends Fragment implements Callback, PullToRefreshBase.OnRefreshListener<ListView> {
	private int pageSize;
	
	private PullToRefreshListView pullRefreshView;
	private ListView listView;
	private ViewGroup loadingPanel;
	private ViewGroup noDataPanel;
	private TextView noDataText;
	private RequestAdapter adapter;
	
	private ListUserIdRequestTask loadTask;
	private RefreshListener refreshListener;
	private ListUserIdRequestTask loadMoreTask;
	private LoadMoreListener loadMoreListener;
	
	/**
	 * Set once the first load has been requested, and saved across recreation so that a restored
	 * fragment reloads without waiting for onDone.
	 */
	private boolean hasLoaded = false;
	
	/**
	 * Set on pause when a started load left no rows and no no-data panel, as with a cancelled or
	 * failed first page.
	 */
	private boolean reloadOnResume = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Used as the limit for every page request.
		pageSize = getResources().getInteger(R.integer.idrequest_page_size);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vip_idrequest_list, container, false);
		
		pullRefreshView = (PullToRefreshListView) view.findViewById(R.id.list_vip_idrequest);
		listView = pullRefreshView.getRefreshableView();
		// Pull-down refresh is on, the pull-up gesture is off and scroll loading is on; this
		// fragment handles both refresh callbacks.
		pullRefreshView.setPullRefreshEnabled(true);
		pullRefreshView.setPullLoadEnabled(false);
		pullRefreshView.setScrollLoadEnabled(true);
		pullRefreshView.setOnRefreshListener(this);
		
		listView.setDivider(null);
		
		loadingPanel = (ViewGroup) view.findViewById(R.id.panel_loading);
		
		noDataPanel = (ViewGroup) view.findViewById(R.id.panel_nodata);
		noDataText = (TextView) noDataPanel.findViewById(R.id.text_nodata);
		noDataText.setText("暂无发起的ID照请求");
		
		adapter = new RequestAdapter();
		listView.setAdapter(adapter);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Only the flag is saved and the adapter is new after recreation, so a fragment that had
		// loaded fetches page one again, while a fresh fragment waits for onDone.
		if (savedInstanceState != null) {
			hasLoaded = savedInstanceState.getBoolean("state_has_loaded", false);
			if (hasLoaded) {
				loadingPanel.setVisibility(View.VISIBLE);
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
	public void onPause() {
		super.onPause();
		
		cancelTasks();
		// For example, leaving while the first page is loading cancels it with zero rows and the
		// no-data panel hidden, so onResume retries. An empty server result shows the panel and is
		// not retried.
		reloadOnResume = hasLoaded && adapter.getRequestCount() == 0
				&& noDataPanel.getVisibility() != View.VISIBLE;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (reloadOnResume) {
			// Cleared before loading, so a later resume reloads only if the next pause sets the
			// flag again.
			reloadOnResume = false;
			loadingPanel.setVisibility(View.VISIBLE);
			loadFirstPage();
		}
	}
	
	@Override
	public void onDone() {
		// Runs the first load only once; later calls, such as from selecting the tab again, do
		// nothing because hasLoaded is already true.
		if (!hasLoaded) {
			hasLoaded = true;
			loadingPanel.setVisibility(View.VISIBLE);
			loadFirstPage();
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		loadFirstPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore();
	}
	
	private class RequestAdapter extends BaseAdapter {
		/**
		 * Rows in arrival order; shownIds marks every id already in requests, so each id appears
		 * only once.
		 */
		private ArrayList<IDRequest> requests = new ArrayList<IDRequest>();
		private SparseBooleanArray shownIds = new SparseBooleanArray();
		
		private SparseArray<User> users = new SparseArray<User>();//key为<User.id>
		private SparseArray<MatrixItem> matrixItems = new SparseArray<MatrixItem>();//key为<MatrixItem.id>
		
		/**
		 * Clears all four collections so that a reload drops the old rows, ids and lookups before
		 * the new page is appended.
		 */
		public void replace(ListUserIdRequestTask.UserIdRequestListResult result) {
			requests.clear();
			shownIds.clear();
			users.clear();
			matrixItems.clear();
			
			append(result);
		}
		
		public void append(ListUserIdRequestTask.UserIdRequestListResult result) {
			if (result != null) {
				if (result.requests != null) {
					for (IDRequest request : result.requests) {
						int id = request.getId();
						// Duplicates are skipped when pages overlap: if page one held ids 9, 8, 7
						// and page two returns 7, 6, only 6 is added. The first copy of an id
						// wins.
						if (!shownIds.get(id)) {
							shownIds.put(id, true);
							requests.add(request);
						}
					}
				}
				
				if (result.models != null) {
					for (User model : result.models) {
						// A later page overwrites a model or item that has the same id; entries
						// are removed only by replace.
						users.put(model.getId(), model);
					}
				}
				
				if (result.items != null) {
					for (MatrixItem item : result.items) {
						matrixItems.put(item.getId(), item);
					}
				}
			}
		}
		
		/**
		 * Number of distinct requests, used as the start offset of the next page and in the reload
		 * check in onPause.
		 */
		public int getRequestCount() {
			return requests.size();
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
			
			VipIDRequestItemView itemView = null;
			// convertView is reused as a VipIDRequestItemView, the only row type this adapter
			// creates.
			if (convertView == null) {
				itemView = new VipIDRequestItemView(getActivity());
			} else {
				itemView = (VipIDRequestItemView) convertView;
			}
			
			// A missing model or item lookup passes null to bind.
			itemView.bind(request, matrixItems.get(request.getItemId()), users.get(request.getModelId()));
			
			return itemView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		
	}
	
	private void loadFirstPage() {
		// Cancelling both tasks means a refresh also stops a running next-page load.
		cancelTasks();
		
		// Created once and shared by every first-page load.
		if (refreshListener == null) {
			refreshListener = new RefreshListener();
		}
		
		loadTask = new ListUserIdRequestTask(getActivity(), refreshListener);
		
		ListUserIdRequestTask.ListUserIdRequestParams params = new ListUserIdRequestTask.ListUserIdRequestParams();
		// Always starts at offset 0; RefreshListener then replaces the adapter contents.
		params.start = 0;
		params.limit = pageSize;
		
		loadTask.execute(params);
	}
	
	private class RefreshListener implements WeakCallbackTask.ResultCallback<ApiResult<ListUserIdRequestTask.UserIdRequestListResult>> {

		@Override
		public void onSuccess(
				ApiResult<ListUserIdRequestTask.UserIdRequestListResult> result) {
			// The loading and pull-down states are reset for every outcome. A null result or a
			// nonzero errno leaves the rows and the no-data panel as they were.
			loadingPanel.setVisibility(View.GONE);
			pullRefreshView.onPullDownRefreshComplete();
			
			if (result != null && result.getErrno() == 0) {
				ListUserIdRequestTask.UserIdRequestListResult listResult = result.getData();
				if (listResult != null) {
					if (!ArrayUtils.isEmptyArray(listResult.requests)) {
						// A non-empty first page replaces the list. An empty or missing page
						// clears the adapter, shows the no-data panel and stops scroll
						// loading.
						adapter.replace(listResult);
						adapter.notifyDataSetChanged();
						pullRefreshView.setHasMoreData(true);
						
						noDataPanel.setVisibility(View.GONE);
					} else {
						adapter.replace(listResult);
						adapter.notifyDataSetChanged();
						pullRefreshView.setHasMoreData(false);
						noDataPanel.setVisibility(View.VISIBLE);
					}
				} else {
					// A missing data object stops scroll loading and shows the no-data panel
					// without touching the adapter.
					pullRefreshView.setHasMoreData(false);
					noDataPanel.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<ListUserIdRequestTask.UserIdRequestListResult> result) {
			// A cancelled load only resets the loading and pull-down indicators.
			loadingPanel.setVisibility(View.GONE);
			pullRefreshView.onPullDownRefreshComplete();
		}
		
	}
	
	private void loadMore() {
		// Cancelling here also stops a running first-page load.
		cancelTasks();
		
		if (loadMoreListener == null) {
			loadMoreListener = new LoadMoreListener();
		}
		
		loadMoreTask = new ListUserIdRequestTask(getActivity(), loadMoreListener);
		
		ListUserIdRequestTask.ListUserIdRequestParams params = new ListUserIdRequestTask.ListUserIdRequestParams();
		// The offset is the number of distinct rows: with pageSize 20 and 20 rows shown, the next
		// request asks for start 20 with limit 20.
		params.start = adapter.getRequestCount();
		params.limit = pageSize;
		
		loadMoreTask.execute(params);
	}
	
	private class LoadMoreListener implements WeakCallbackTask.ResultCallback<ApiResult<ListUserIdRequestTask.UserIdRequestListResult>> {

		@Override
		public void onSuccess(
				ApiResult<ListUserIdRequestTask.UserIdRequestListResult> result) {
			loadingPanel.setVisibility(View.GONE);
			pullRefreshView.onPullUpRefreshComplete();
			
			// A null result or a nonzero errno only completes the pull-up state. The no-data panel
			// is never changed by this listener.
			if (result != null && result.getErrno() == 0) {
				ListUserIdRequestTask.UserIdRequestListResult listResult = result.getData();
				if (listResult != null) {
					// A non-empty page is appended and keeps scroll loading on, while an empty or
					// missing page turns it off.
					if (!ArrayUtils.isEmptyArray(listResult.requests)) {
						adapter.append(listResult);
						adapter.notifyDataSetChanged();
						pullRefreshView.setHasMoreData(true);
					} else {
						pullRefreshView.setHasMoreData(false);
					}
				} else {
					pullRefreshView.setHasMoreData(false);
				}
			}
		}

		@Override
		public void onCancelled(
				ApiResult<ListUserIdRequestTask.UserIdRequestListResult> result) {
			loadingPanel.setVisibility(View.GONE);
			pullRefreshView.onPullUpRefreshComplete();
		}
		
	}
	
	/**
	 * Called before each load and on pause, so a new request replaces whichever task was running.
	 */
	private void cancelTasks() {
		TaskUtil.cancelTask(loadTask);
		TaskUtil.cancelTask(loadMoreTask);
	}
}

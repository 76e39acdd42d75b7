/*
 * Fragment that shows the romantic ranking as a pull-to-refresh list. onCreateView sets up the
 * list with only pull-down refresh enabled, onActivityCreated attaches the adapter and starts the
 * first load, and each pull-down starts another. Each load runs as a RomanticRankTask whose shared
 * callback hides the loading panel, ends the refresh animation and, on a successful result, hands
 * the ranking to the adapter. The running task is cancelled before a new load and when the view is
 * destroyed.
 */
package com.norrirex.shaishai.ui.hold.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.RomanticRankList;
import com.norrirex.shaishai.model.rank.RomanticRankTask;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.WeakCallbackTask;

/**
 * 浪漫之旅排行榜
 */
public class RomanticRankListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView refreshList;
	private ListView listView;
	private RomanticRankListAdapter adapter;
	private ViewGroup scrollPanel; // 进度条面板

	private RomanticRankLoadCallback callback;
	private RomanticRankTask loadTask;

	public RomanticRankListFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.romantic_ranklist_overview, container, false);

		refreshList = (PullToRefreshListView) rootView.findViewById(R.id.grid_romantic_ranklist_overview);

		// Pull-up loading and scroll loading are off, so onPullUpToRefresh has nothing to do.
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(false);
		refreshList.setOnRefreshListener(this);

		listView = refreshList.getRefreshableView();
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);

		// Loading panel that stays visible until the first load succeeds or is cancelled.
		scrollPanel = (ViewGroup) rootView.findViewById(R.id.panel_loading);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Built here because it needs the activity; the first load is started only afterwards, so
		// the adapter exists before any callback fills it.
		adapter = new RomanticRankListAdapter(getActivity());
		listView.setAdapter(adapter);

		loadData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A load still running is cancelled along with the view it would have filled.
		TaskUtil.cancelTask(loadTask);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// do nothing
	}

	/**
	 * Any previous task is passed to cancelTask before a new one is created. The callback is
	 * created on first use and shared by every later task.
	 */
	private void loadData() {
		TaskUtil.cancelTask(loadTask);

		if (callback == null) {
			callback = new RomanticRankLoadCallback();
		}

		loadTask = new RomanticRankTask(getActivity(), callback);
		loadTask.execute();
	}

	// -----------内部类------------

	private class RomanticRankLoadCallback implements WeakCallbackTask.ResultCallback<ApiResult<RomanticRankList>> {

		@Override
		public void onSuccess(ApiResult<RomanticRankList> result) {
			scrollPanel.setVisibility(View.GONE);
			refreshList.onPullDownRefreshComplete();

			// Only errno 0 with non-null data replaces the items; any other outcome leaves the
			// current list as it is.
			if (result != null && result.getErrno() == 0) {
				RomanticRankList rankList = result.getData();
				if (rankList != null) {
					adapter.setItems(rankList);
					adapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Clears the loading panel and refresh state just as success does, so the spinner does not
		 * stay up after a cancel.
		 */
		@Override
		public void onCancelled(ApiResult<RomanticRankList> result) {
			scrollPanel.setVisibility(View.GONE);
			refreshList.onPullDownRefreshComplete();
		}

	}

}

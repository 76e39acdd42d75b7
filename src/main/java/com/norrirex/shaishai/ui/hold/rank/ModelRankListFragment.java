/*
 * Shows the model ranking in a pull-to-refresh list. After the activity is created it attaches a
 * RankListAdapter, shows the loading panel and starts a ModelRankInfoTask, and pulling down starts
 * the same load again. ModelRankCallback hides the panel and ends the pull animation on success or
 * cancel. It hands data to the adapter only when errno is 0 and the data is non-null, and the task
 * is cancelled when the view is destroyed.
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
import com.norrirex.shaishai.entity.TopRankList;
import com.norrirex.shaishai.model.rank.ModelRankInfoTask;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.WeakCallbackTask;

public class ModelRankListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	private PullToRefreshListView refreshList;
	private ListView grid;
	private RankListAdapter rankListAdapter;
	
	private ViewGroup loadingPanel;
	
	private ModelRankInfoTask rankTask;
	private ModelRankCallback rankCallback;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.model_ranklist_overview, container, false);
		refreshList = (PullToRefreshListView) view.findViewById(R.id.grid_model_ranklist_overview);
		// Only pull-down refresh is on; pull-up and scroll loading are off, so onPullUpToRefresh
		// stays empty.
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(false);
		refreshList.setOnRefreshListener(this);
		
		grid = refreshList.getRefreshableView();
		grid.setDivider(null);
		grid.setVerticalScrollBarEnabled(false);
		
		loadingPanel = (ViewGroup) view.findViewById(R.id.panel_loading);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		rankListAdapter = new RankListAdapter(getActivity());
		grid.setAdapter(rankListAdapter);
		
		loadingPanel.setVisibility(View.VISIBLE);
		
		loadRanking();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		TaskUtil.cancel(rankTask);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadRanking();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	/**
	 * Cancels the previous task first, so a refresh during a load leaves one task referenced. The
	 * callback object is created once and reused by every task.
	 */
	private void loadRanking(){
		TaskUtil.cancel(rankTask);
		if (rankCallback == null) {
			rankCallback = new ModelRankCallback();
		}
		rankTask = new ModelRankInfoTask(getActivity(), rankCallback);
		rankTask.execute();
	}
	
	private class ModelRankCallback implements WeakCallbackTask.ResultCallback<ApiResult<TopRankList>> {
		
		@Override
		public void onSuccess(ApiResult<TopRankList> result) {
			loadingPanel.setVisibility(View.GONE);
			refreshList.onPullDownRefreshComplete();
			// A failed or empty response leaves the current list as it was. The spinner and pull
			// header are reset before this check, so they clear on every outcome.
			if (result == null || result.getErrno() != 0) {
				return;
			}
			
			TopRankList data = result.getData();
			if (data == null)
				return;
			
			rankListAdapter.setData(data);
			rankListAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onCancelled(ApiResult<TopRankList> result) {
			loadingPanel.setVisibility(View.GONE);
			refreshList.onPullDownRefreshComplete();
		}
		
	}
	
}

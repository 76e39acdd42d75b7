/*
 * Loads home data with a RecommendTask and shows it in a pull-to-refresh list. Loading starts in
 * onCreate, before any view exists; ResponseCallback stores successful data and calls
 * updateIfLoaded, which builds or refreshes the adapter only once the list view is there, and
 * onActivityCreated calls it again for data that arrived earlier. Pulling down replaces the
 * running task with a new one, onResume and onPause switch the adapter's carousel on and off, and
 * onDestroy cancels the task.
 */
package com.norrirex.shaishai.ui.hold.recommand;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HomeData;
import com.norrirex.shaishai.model.photo.RecommendTask;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class RecommandFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    private Activity activity;

    private View loadingView;
    private PullToRefreshListView listView;
    private ListView contentList;

    private ResponseCallback callback;
    private RecommendTask loader;

    private HomeData data;
    private RecommandAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because onCreate runs after onAttach and needs it to build the task.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = new ResponseCallback();
        loader = new RecommendTask(activity, callback);
        loader.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hold_recommand, container, false);
        loadingView = view.findViewById(R.id.layout_hold_recommand_loading);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview_hold_recommand);
        listView.setPullRefreshEnabled(true);
        // Only pull-down refresh is enabled; pull-up and scroll loading are turned off.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(false);
        listView.setOnRefreshListener(this);
        contentList = listView.getRefreshableView();
        contentList.setDivider(null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateIfLoaded();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the first successful load.
        if (adapter != null) {
            adapter.enableCarrousel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.disableCarrousel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only done when the activity supplies an image worker: work is un-paused and the cache
        // flushed as the views go away.
        if (activity instanceof ImageWorkerWrapper) {
            ImageWorker imageLoader = ((ImageWorkerWrapper) activity).getImageWorker();
            imageLoader.setPauseWork(false);
            imageLoader.flushCache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskUtil.cancelTask(loader);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The old task is passed to TaskUtil.cancelTask before a new one with the same callback
        // starts.
        TaskUtil.cancelTask(loader);
        loader = new RecommendTask(activity, callback);
        loader.execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    private void updateIfLoaded() {
        if (data != null) {
            // Before the view is built, onActivityCreated shows the data.
            if (listView != null) {
                showList();
            }
        }
    }

    private void showList() {
        loadingView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        // The adapter outlives a destroyed view: later loads reuse it through setData, and it is
        // set again on the current list.
        if (adapter == null) {
            adapter = new RecommandAdapter(activity, data);
        } else {
            adapter.setData(data);
        }
        contentList.setAdapter(adapter);
    }

    private class ResponseCallback extends WeakCallbackTask.SimpleCallback<ApiResult<HomeData>> {

        @Override
        public void onSuccess(ApiResult<HomeData> result) {
            // The refresh indicator is reset first, whether the load worked or not.
            if (listView != null) {
                listView.onPullDownRefreshComplete();
            }
            // A null result or a nonzero errno only shows a toast, so any earlier data and list
            // stay as they were.
            if (result == null) {
                ToastUtils.showToastRes(activity, R.string.hold_recommand_failed);
                return;
            }
            int errno = result.getErrno();
            if (errno == 0) {
                HomeData data = result.getData();
                // Stored on the fragment, replacing any earlier data, before the list is updated.
                RecommandFragment.this.data = data;
                updateIfLoaded();
            } else {
                ToastUtils.showFormattedToast(activity, R.string.hold_recommand_failed_withcode, errno);
            }
        }

        @Override
        public void onCancelled(ApiResult<HomeData> result) {
            // A cancelled load only stops the refresh indicator; the data is left alone.
            if (listView != null) {
                listView.onPullDownRefreshComplete();
            }
        }
    }
}

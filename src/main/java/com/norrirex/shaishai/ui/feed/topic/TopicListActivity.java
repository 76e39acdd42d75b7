/*
 * Shows topics in a pull-to-refresh list with paging. A pull-down refresh runs a TopicListTask
 * from start 0 and replaces the adapter contents, while scroll loading runs one from the current
 * offset and appends the results. Each callback ends its indicator and ignores failed or null-data
 * responses; otherwise it sets offset to the adapter's topic count and allows more loading only
 * when a full page came back. Only one task is tracked: each new request cancels the previous one,
 * and onDestroy cancels it too.
 */
package com.norrirex.shaishai.ui.feed.topic;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Topic;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.model.topic.TopicListTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;

public class TopicListActivity extends ImageFetcherWithCSABActivity implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TopicAdapter adapter;

    // paging
    private int pageSize;
    /**
     * Start index for the next load-more request. After each successful load it equals the number
     * of distinct topics the adapter holds.
     */
    private int offset;

    /**
     * Latest task, kept so it can be cancelled before a new one starts or when the activity is
     * destroyed.
     */
    private TopicListTask loadTask;
    /**
     * Both callbacks are created once and reused by every task.
     */
    private RefreshCallback refreshCallback;
    private LoadMoreCallback loadMoreCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_list);

        offset = 0;
        pageSize = getResources().getInteger(R.integer.common_page_size);

        refreshListView = (PullToRefreshListView) findViewById(R.id.list_topic);
        listView = refreshListView.getRefreshableView();
        // Pull-down refresh is on and the pull-up gesture is off. Further pages come from scroll
        // loading instead.
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        listView.setDivider(null);

        adapter = new TopicAdapter();
        listView.setAdapter(adapter);

        refreshCallback = new RefreshCallback();
        loadMoreCallback = new LoadMoreCallback();

        // Shows the pull-down refresh as soon as the activity is created, so the first page loads
        // without any user action.
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any load still running when the activity is destroyed.
        TaskUtil.cancel(loadTask);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "活动");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh replaces any pending load-more, because only one task reference is kept.
        TaskUtil.cancel(loadTask);
        loadTask = new TopicListTask(this, refreshCallback);
        PageParams params = new PageParams();
        // Always restarts from the first item; offset is then recomputed from the adapter.
        params.start = 0;
        params.limit = pageSize;
        loadTask.execute(params);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        TaskUtil.cancel(loadTask);
        loadTask = new TopicListTask(this, loadMoreCallback);
        PageParams params = new PageParams();
        // For example, after a first page of 20 new topics, the next request asks for start 20 and
        // limit 20.
        params.start = offset;
        params.limit = pageSize;
        loadTask.execute(params);
    }

    private class RefreshCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<Topic[]>> {

        @Override
        public void onSuccess(ApiResult<Topic[]> result) {
            // The indicator is ended before the result checks, so a failed or empty response does
            // not leave it running.
            refreshListView.onPullDownRefreshComplete();
            // A non-zero errno or null data keeps the current list, offset and has-more state.
            if (result == null || result.getErrno() != 0)
                return;
            Topic[] topics = result.getData();
            if (topics == null)
                return;
            adapter.replaceAll(topics);
            offset = adapter.getTopicCount();
            // A short page marks the end. With pageSize 20, a page of 20 topics keeps loading
            // enabled, while a page of 13 disables it.
            refreshListView.setHasMoreData(topics.length >= pageSize);
        }

        @Override
        public void onCancelled(ApiResult<Topic[]> result) {
            refreshListView.onPullDownRefreshComplete();
        }

    }

    private class LoadMoreCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<Topic[]>> {

        @Override
        public void onSuccess(ApiResult<Topic[]> result) {
            refreshListView.onPullUpRefreshComplete();
            if (result == null || result.getErrno() != 0)
                return;
            Topic[] topics = result.getData();
            // Null data on load-more is treated as "no more pages", whereas refresh simply
            // returns.
            if (topics == null) {
                refreshListView.setHasMoreData(false);
                return;
            }
            adapter.appendTopics(topics);
            // offset counts kept topics, not returned ones. If 20 topics arrive and 3 have ids
            // already seen, offset grows by 17.
            offset = adapter.getTopicCount();
            // Uses the raw page length, so a full page of duplicates still allows another request.
            refreshListView.setHasMoreData(topics.length >= pageSize);
        }

        @Override
        public void onCancelled(ApiResult<Topic[]> result) {
            refreshListView.onPullUpRefreshComplete();
        }

    }

    /**
     * Keeps topics in arrival order, dropping any topic whose id is already in seenIds.
     */
    private class TopicAdapter extends BaseAdapter {

        public TopicAdapter() {
            topics = new ArrayList<Topic>();
            seenIds = new SparseBooleanArray();
        }

        /**
         * Clears both the list and the seen ids first, so ids from the old list do not block the
         * new ones.
         */
        public void replaceAll(Topic[] topics) {
            this.topics.clear();
            seenIds.clear();
            appendTopics(topics);
            notifyDataSetChanged();
        }

        public void appendTopics(Topic[] topics) {
            // An empty array returns early, without notifying the list.
            if (ArrayUtils.isEmptyArray(topics))
                return;
            for (Topic topic : topics) {
                int id = topic.getId();
                // SparseBooleanArray.get returns false for an unseen id. The first topic with a
                // given id is kept, and later ones from this page or earlier pages are skipped.
                if (!seenIds.get(id)) {
                    this.topics.add(topic);
                    seenIds.put(id, true);
                }
            }
            notifyDataSetChanged();
        }

        public int getTopicCount() {
            return topics.size();
        }

        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public Object getItem(int position) {
            return topics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows report themselves disabled, so the ListView performs no item click or selection;
         * each TopicListItemView handles its own click instead.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Topic topic = topics.get(position);
            TopicListItemView view;
            // Only TopicListItemView rows are ever created here, so a recycled view can be cast
            // directly and rebound by setTopic.
            if (convertView == null) {
                view = new TopicListItemView(TopicListActivity.this);
            } else {
                view = (TopicListItemView) convertView;
            }
            view.setTopic(topic);
            return view;
        }

        private ArrayList<Topic> topics;
        private SparseBooleanArray seenIds;

    }

}

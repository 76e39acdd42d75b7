/*
 * Shows one topic's header and its paged photo list, loaded by two weakly held tasks whose
 * callbacks this screen keeps alive. A pull-down starts the topic task and page 0 of photos
 * together. A pull-up asks for the next page, starting from the current photo count. The sort bar
 * row decides which photos task loadPhotos builds. MemedaAdapter reads the photos list and the
 * pendingReload flag: PhotosCallback sets the flag on a failure or an empty result to add a retry
 * row, and reload or a sort change clears it. Gift flights run through the lootAnimation queue,
 * which is started in onCreate and stopped in onDestroy.
 */
package com.norrirex.shaishai.ui.feed.topic;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.entity.Topic;
import com.norrirex.shaishai.model.IndexedPageParams;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.like.HotTopicPhotosTask;
import com.norrirex.shaishai.model.like.LatestTopicPhotosTask;
import com.norrirex.shaishai.model.topic.TopicDetailTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.anim.AnimationQueue;
import com.norrirex.shaishai.ui.feed.PhotoFeedHostActivity;
import com.norrirex.shaishai.ui.feed.viewer.PhotoBoardView;
import com.norrirex.shaishai.ui.feed.viewer.board.GiftFlyAnimation;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.custom.FrameMaskLayout;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.WeakCallbackTask;

/**
 * A topic: its header (TopicDetailContentView) and its photos sorted hot (sortMode 1) or latest
 * (sortMode 2). The id comes as extra_topic_id or as the Intent data: from a push ("shaishai://topic/12" or
 * "12") or from an in-app link through the VIEW action ("topic:12").
 */
public class TopicDetailActivity extends PhotoFeedHostActivity implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * The default 1 selects the hot task; 2, set from the sort bar, selects the latest task, and
     * any other value also falls back to hot.
     */
    int sortMode = 1;
    View listContainer;
    int listHeight;
    View scrollView;
    /**
     * Set true after a successful photo page and back to false by reload.
     */
    boolean reloadable;
    /**
     * Holds the sort bar view that the adapter bound most recently.
     */
    View anchor;
    AnimationQueue lootAnimation;
    GiftFlight giftFlyAnimation;

    private int topicId;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private TopicDetailContentView contentView;
    private View loadingPanel;
    private FrameMaskLayout maskLayout;
    private MemedaAdapter adapter;
    private ItemActionHandler actionHandler;
    private TopicDetailTask topicTask;
    private WeakCallbackTask<IndexedPageParams, ApiResult<PhotoApi.ListData>> photosTask;
    // The tasks hold their callbacks weakly: the screen keeps them until the results come.
    private TopicCallback topicCallback;
    private PhotosCallback photosCallback;
    /**
     * Page size from resources; it is sent as the request limit and is also the threshold for
     * deciding whether more pages exist.
     */
    private int pageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail);
        // Read before any task is created, since both tasks send this id.
        topicId = readTopicId();
        pageSize = getResources().getInteger(R.integer.common_page_size);

        pullListView = (PullToRefreshListView) findViewById(R.id.list_topic_detail);
        listView = pullListView.getRefreshableView();
        loadingPanel = findViewById(R.id.panel_topic_detail_loading);
        maskLayout = (FrameMaskLayout) findViewById(R.id.panel_mask_cover);
        // listContainer and scrollView are package fields, so reloadData and other classes of this
        // package reach the pull container and the inner list through plain View references.
        listContainer = pullListView;
        scrollView = listView;

        contentView = new TopicDetailContentView(this);
        // The header is added before setAdapter, which older ListView versions require; the false
        // flag makes the header unselectable.
        listView.addHeaderView(contentView, null, false);
        listView.setDivider(null);
        listView.setOnScrollListener(new TopicDetailScrollListener(this));
        pullListView.setPullRefreshEnabled(true);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);

        actionHandler = new ItemActionHandler();
        adapter = new MemedaAdapter();
        listView.setAdapter(adapter);
        lootAnimation = new AnimationQueue();
        // The queue runs for the screen's lifetime and is paired with the stop call in onDestroy.
        lootAnimation.start();
        giftFlyAnimation = new GiftFlight();

        // Posted so the height update runs on a later pass of the main loop, after this setup
        // finishes.
        listView.post(new TopicDetailHeightUpdater(this));
        // Triggers the pull-down refresh for the first load, driving the same path as a user pull.
        pullListView.doPullRefreshing(true, 50);
    }

    private int readTopicId() {
        // An extra id above zero wins; the Intent data is parsed only when the extra is missing or
        // not positive.
        int id = getIntent().getIntExtra("extra_topic_id", 0);
        Uri data = getIntent().getData();
        if (id <= 0 && data != null) {
            String last = data.getLastPathSegment();
            try {
                // A URI with a path gives its last segment; an opaque one has no path segment, so
                // its scheme-specific part is parsed instead.
                id = Integer.parseInt(last != null ? last : data.getSchemeSpecificPart());
            } catch (NumberFormatException e) {
                // Unparsable data leaves id 0, the same value as no id at all.
                id = 0;
            }
        }
        return id;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskUtil.cancel(topicTask);
        TaskUtil.cancel(photosTask);
        lootAnimation.stop();
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, R.string.feed_topic_title);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Any earlier topic request is cancelled before a new callback and task replace it; the
        // header and page 0 then load side by side.
        TaskUtil.cancel(topicTask);
        topicCallback = new TopicCallback();
        topicTask = new TopicDetailTask(this, topicCallback);
        topicTask.execute(topicId);
        loadPhotos(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The offset is the number of photos already held: with 20 loaded, the next page starts at
        // 20.
        loadPhotos(photos.size());
    }

    private void loadPhotos(int start) {
        // The previous photos request is cancelled before this one replaces it, so a sort change
        // or a new page drops the old load.
        TaskUtil.cancel(photosTask);
        // A start of 0 marks a first page; the flag reaches addPhotos through the callback.
        photosCallback = new PhotosCallback(start == 0);
        photosTask = sortMode == 2 ? new LatestTopicPhotosTask(this, photosCallback)
                : new HotTopicPhotosTask(this, photosCallback);
        IndexedPageParams params = new IndexedPageParams();
        // index carries the topic id, start the offset and limit the page size.
        params.index = topicId;
        params.start = start;
        params.limit = pageSize;
        photosTask.execute(params);
    }

    /** Retries a failed page and loads the comments and memeda of the rows on screen. */
    void reload() {
        reloadable = false;
        // Only a failed or empty page is retried; the retry row is dropped before the request, so
        // it is not shown while loading.
        if (adapter.pendingReload) {
            adapter.pendingReload = false;
            adapter.notifyDataSetChanged();
            loadPhotos(photos.size());
        }
        // Runs whether or not a page was retried.
        loadVisibleRows(listView);
    }

    @Override
    public PhotoBoardView getBoard() {
        return null;
    }

    void showBoard(PhotoBoardView board) {
        if (board != null) {
            board.setVisibility(View.VISIBLE);
        }
    }

    private class TopicCallback implements WeakCallbackTask.ResultCallback<ApiResult<Topic>> {
        @Override
        public void onSuccess(ApiResult<Topic> result) {
            // A null result or a non-zero errno leaves the current header unchanged.
            if (result != null && result.getErrno() == 0) {
                contentView.setTopic(result.getData());
            }
        }

        @Override
        public void onCancelled(ApiResult<Topic> result) {
        }
    }

    private class PhotosCallback implements WeakCallbackTask.ResultCallback<ApiResult<PhotoApi.ListData>> {
        private final boolean first;

        PhotosCallback(boolean first) {
            this.first = first;
        }

        @Override
        public void onSuccess(ApiResult<PhotoApi.ListData> result) {
            // Both refresh indicators are ended because the callback does not know which pull
            // started it; the loading panel hides on every outcome.
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            loadingPanel.setVisibility(View.GONE);
            if (result == null || result.getErrno() != 0) {
                // A failure keeps the photos already shown and adds the retry row.
                adapter.pendingReload = true;
            } else {
                PhotoApi.ListData data = result.getData();
                addPhotos(data, first);
                // A full page means more may exist: with pageSize 20, a page of 20 photos keeps
                // scroll loading on and a page of 13 turns it off; null data or a null photo array
                // also turns it off.
                pullListView.setHasMoreData(data != null && data.photos != null
                        && data.photos.length >= pageSize);
                reloadable = true;
                // A successful but empty list still shows the retry row.
                adapter.pendingReload = photos.isEmpty();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCancelled(ApiResult<PhotoApi.ListData> result) {
            // A cancelled load still ends both refresh indicators.
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
        }
    }

    /**
     * Row 0 is the sort bar; then one row a photo; a failed page or no photos adds a last row to
     * load again.
     */
    class MemedaAdapter extends BaseAdapter {
        final TopicDetailActivity activity = TopicDetailActivity.this;
        /**
         * True adds the retry row at the end; PhotosCallback sets it, and the sort listeners and
         * reload clear it.
         */
        boolean pendingReload;

        void reloadData() {
            // Clearing photos first drops getCount to the sort bar alone while the new sort loads,
            // since the sort listeners clear pendingReload before calling this.
            photos.clear();
            loadingPanel.setVisibility(View.VISIBLE);
            // After the next layout the list scrolls to position 0, which PositionScroller shifts
            // past the header so the sort bar sits at the top.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ScrollToPositionLayoutListener(new PositionScroller(), 0));
            loadPhotos(0);
        }

        @Override
        public int getCount() {
            // Example: 5 photos give 6 rows, or 7 with pendingReload, the last being the retry
            // row.
            return photos.size() + (pendingReload ? 2 : 1);
        }

        @Override
        public Object getItem(int position) {
            // Positions 1 to photos.size() map to photo index position - 1; the sort bar and retry
            // rows return null.
            return position > 0 && position <= photos.size() ? photos.get(position - 1) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the sort bar, 1 to size is a photo, and any later position is the
            // retry row.
            return position == 0 ? 0 : position <= photos.size() ? 1 : 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            switch (getItemViewType(position)) {
            case 0:
                View bar = convertView != null ? convertView
                        : inflater.inflate(R.layout.topic_detail_sort, parent, false);
                View hot = bar.findViewById(R.id.text_topic_sort_hot);
                View latest = bar.findViewById(R.id.text_topic_sort_latest);
                // Selection marks the current mode, which the sort click listeners check to ignore
                // repeat taps.
                hot.setSelected(sortMode == 1);
                latest.setSelected(sortMode == 2);
                hot.setOnClickListener(new HotSortClickListener(this));
                latest.setOnClickListener(new LatestSortClickListener(this));
                anchor = bar;
                return bar;
            case 1:
                // The list position is shifted down by one for the sort bar before a photo row is
                // bound.
                return bindRow(position - 1, convertView, 2);
            default:
                View retry = convertView != null ? convertView
                        : inflater.inflate(R.layout.topic_detail_empty, parent, false);
                retry.setOnClickListener(new ReloadClickListener(this));
                return retry;
            }
        }

        /** Brings the sort bar (list position 1, after the header) to the top. */
        class PositionScroller {
            final MemedaAdapter adapter = MemedaAdapter.this;

            void scrollToPosition(int position) {
                // Adds the header count so position 0 lands on the sort bar rather than on the
                // topic header.
                listView.setSelection(position + listView.getHeaderViewsCount());
            }
        }
    }

    class ItemActionHandler {
        final TopicDetailActivity activity = TopicDetailActivity.this;
    }

    /** Flies a memeda item from an anchor over the screen; a chained flight is followed by one more. */
    class GiftFlight {
        void fly(View from, MemedaItem item, boolean chained) {
            // The flight is drawn over the mask layout, starting from the given anchor view.
            GiftFlyAnimation flight = new GiftFlyAnimation(TopicDetailActivity.this, maskLayout,
                    item, from);
            if (chained) {
                // Only a chained flight gets a listener, built with the action handler.
                flight.attach(new TopicDetailItemListener(actionHandler, false));
            }
            // Handed to lootAnimation, the queue started in onCreate, rather than started
            // directly.
            lootAnimation.enqueue(flight);
        }
    }
}

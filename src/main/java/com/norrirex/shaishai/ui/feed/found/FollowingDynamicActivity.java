package com.norrirex.shaishai.ui.feed.found;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.ScoreParams;
import com.norrirex.shaishai.model.like.FollowingPhotosTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.anim.AnimationQueue;
import com.norrirex.shaishai.ui.comp.sendgift.SendGiftMgrView;
import com.norrirex.shaishai.ui.feed.FeedActionType;
import com.norrirex.shaishai.ui.feed.PhotoFeedHostActivity;
import com.norrirex.shaishai.ui.feed.viewer.board.GiftFlyAnimation;
import com.norrirex.shaishai.ui.feed.viewer.board.LootAnimation;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.custom.FrameMaskLayout;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ViewAnimations;
import com.jaldezo.toolkit.util.WeakCallbackTask;

/**
 * The photos of the users one follows, newest first (FollowingPhotosTask, cursor = the last
 * photo's createmicrotime). A gift for a photo's owner is sent from the board.
 */
public class FollowingDynamicActivity extends PhotoFeedHostActivity implements
        PullToRefreshBase.OnRefreshListener<ListView>, SendGiftMgrView.ModelIdProvider {

    boolean pendingScrollCheck;
    ListView listView;
    int listHeight;
    View emptyView;
    View anchorView;
    SendGiftMgrView board;
    GiftFlight flyAnimation;

    private PullToRefreshListView pullListView;
    private PhotoAdapter adapter;
    private EmptyPanel emptyPanel;
    private FrameMaskLayout maskLayout;
    private AnimationQueue animationQueue;
    private BoardHost boardHost;
    private FollowingPhotosTask task;
    // The task holds its callback weakly: the screen keeps it until the result comes.
    private PhotosCallback callback;
    private int pageSize;
    private double nextScore;
    private int giftModelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.following_dynamic);
        pageSize = getResources().getInteger(R.integer.common_page_size);

        pullListView = (PullToRefreshListView) findViewById(R.id.list_following_dynamic);
        listView = pullListView.getRefreshableView();
        emptyView = findViewById(R.id.panel_nodata);
        anchorView = findViewById(R.id.view_following_anchor);
        maskLayout = (FrameMaskLayout) findViewById(R.id.panel_mask_cover);
        board = (SendGiftMgrView) findViewById(R.id.panel_following_sendgift);

        pullListView.setPullRefreshEnabled(true);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);
        listView.setDivider(null);
        listView.setOnScrollListener(new FollowingScrollListener(this));
        adapter = new PhotoAdapter();
        listView.setAdapter(adapter);

        emptyPanel = new EmptyPanel();
        boardHost = new BoardHost();
        board.setOnSendGiftListener(boardHost);
        board.initGiftViewAdapter(getSupportFragmentManager());
        flyAnimation = new GiftFlight();
        animationQueue = new AnimationQueue();
        animationQueue.start();

        listView.post(new ListHeightUpdater(this));
        pullListView.doPullRefreshing(true, 50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskUtil.cancel(task);
        animationQueue.stop();
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, R.string.feed_following_title);
    }

    @Override
    public void onBackPressed() {
        if (board.isShowing()) {
            ViewAnimations.fadeOut(board, board, false, new FollowingAnimationListener(this));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        load(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        load(nextScore);
    }

    private void load(double score) {
        TaskUtil.cancel(task);
        callback = new PhotosCallback(score <= 0);
        task = new FollowingPhotosTask(this, callback);
        task.execute(new ScoreParams(score, pageSize));
    }

    /** Loads the comments and memeda of the rows on screen; with nothing loaded, the feed again. */
    void checkVisibleItems() {
        pendingScrollCheck = false;
        if (photos.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            pullListView.doPullRefreshing(true, 0);
        } else {
            loadVisibleRows(listView);
        }
    }

    @Override
    public void onOperation(View view, FeedActionType actionType, Photo photo) {
        if (actionType == FeedActionType.GIFT && photo != null) {
            giftModelId = photo.getUserid();
            LootAnimation loot = new LootAnimation(this, maskLayout, 0, 0);
            loot.attach(new FollowingBoardListener(this));
            animationQueue.enqueue(loot);
        } else {
            super.onOperation(view, actionType, photo);
        }
    }

    @Override
    public int getModelId() {
        return giftModelId;
    }

    private class PhotosCallback implements WeakCallbackTask.ResultCallback<ApiResult<PhotoApi.ListData>> {
        private final boolean refresh;

        PhotosCallback(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void onSuccess(ApiResult<PhotoApi.ListData> result) {
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            if (result == null || result.getErrno() != 0) {
                if (photos.isEmpty()) {
                    emptyPanel.show(1);
                }
                return;
            }
            PhotoApi.ListData data = result.getData();
            addPhotos(data, refresh);
            int count = data == null || data.photos == null ? 0 : data.photos.length;
            if (count > 0) {
                nextScore = data.photos[count - 1].getCreateMicroTime();
            }
            pullListView.setHasMoreData(count >= pageSize);
            adapter.notifyDataSetChanged();
            if (photos.isEmpty()) {
                emptyPanel.show(2);
            } else {
                emptyView.setVisibility(View.GONE);
                pendingScrollCheck = true;
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        checkVisibleItems();
                    }
                });
            }
        }

        @Override
        public void onCancelled(ApiResult<PhotoApi.ListData> result) {
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
        }
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // followed users only: the follow button is hidden
            return bindRow(position, convertView, 1);
        }
    }

    /** The panel above the rows (tap: retry): type 1 = loading failed, type 2 = nothing yet. */
    class EmptyPanel {
        final FollowingDynamicActivity activity = FollowingDynamicActivity.this;
        private final TextView textView;

        EmptyPanel() {
            textView = (TextView) findViewById(R.id.text_nodata);
            emptyView.setOnClickListener(new FollowingRetryClickListener(this));
        }

        void show(int type) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new EmptyLayoutListener(new LayoutCallback(), type));
        }

        class LayoutCallback {
            final EmptyPanel panel = EmptyPanel.this;

            void update(int type) {
                textView.setText(type == 1 ? R.string.feed_following_failed
                        : R.string.feed_following_nodata);
            }
        }
    }

    class BoardHost implements SendGiftMgrView.GiftSendListener {
        final FollowingDynamicActivity activity = FollowingDynamicActivity.this;

        @Override
        public void onSendStart(MatrixItem item, int count, int modelId) {
        }

        @Override
        public void onSendSuccess(MatrixItem item, int count, int modelId) {
            board.hide();
        }

        @Override
        public void onSendFailed(Object params) {
        }
    }

    /** Flies a memeda item from an anchor over the screen; a chained flight is followed by one more. */
    class GiftFlight {
        void start(View anchor, MemedaItem item, boolean chained) {
            GiftFlyAnimation flight = new GiftFlyAnimation(FollowingDynamicActivity.this,
                    maskLayout, item, anchor);
            if (chained) {
                flight.attach(new BoardItemListener(boardHost, false));
            }
            animationQueue.enqueue(flight);
        }
    }
}

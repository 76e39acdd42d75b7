package com.norrirex.shaishai.ui.feed.topic;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.Topic;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.IndexedPageParams;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.e.b.CommentBundle;
import com.norrirex.shaishai.model.e.b.EarliestCommentsTask;
import com.norrirex.shaishai.model.gift.MemedaTask;
import com.norrirex.shaishai.model.like.HotTopicPhotosTask;
import com.norrirex.shaishai.model.like.KissNotifyTask;
import com.norrirex.shaishai.model.like.LatestTopicPhotosTask;
import com.norrirex.shaishai.model.topic.TopicDetailTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.photo.PhotoDynamicItemView;
import com.norrirex.shaishai.ui.feed.FeedActionType;
import com.norrirex.shaishai.ui.feed.FeedChangeTracker;
import com.norrirex.shaishai.ui.feed.viewer.PhotoBoardView;
import com.norrirex.shaishai.ui.feed.viewer.PhotoDataLoader;
import com.norrirex.shaishai.ui.feed.viewer.PhotoViewerHost;
import com.norrirex.shaishai.ui.feed.viewer.SinglePhotoViewerActivity;
import com.norrirex.shaishai.ui.feed.viewer.board.SoundPlayer;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.ResultListener;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;

/**
 * A topic: its header (banner, description, join button) and its photos, hottest (sort mode 1)
 * or latest (2) first. The topic id comes as "extra_topic_id" or as the intent data.
 */
public class TopicDetailActivity extends ImageFetcherWithCSABActivity implements
        PhotoViewerHost, PullToRefreshBase.OnRefreshListener<ListView> {

    int sortMode = 1;
    View listContainer;
    int listHeight;
    View scrollView;
    boolean reloadable;
    View anchor;

    private int topicId;
    private TopicDetailContentView contentView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private MemedaAdapter adapter;
    private ItemActionHandler actionHandler;
    private int pageSize;
    private TopicDetailTask topicTask;
    private WeakCallbackTask<IndexedPageParams, ApiResult<PhotoApi.ListData>> photosTask;
    private final TopicCallback topicCallback = new TopicCallback();
    private final PhotosCallback refreshCallback = new PhotosCallback(true);
    private final PhotosCallback loadMoreCallback = new PhotosCallback(false);

    private final FeedChangeTracker feedState = new FeedChangeTracker();
    private final SparseArray<User> users = new SparseArray<User>();
    private final SparseArray<Comment[]> comments = new SparseArray<Comment[]>();
    private final SparseArray<Memeda> memedas = new SparseArray<Memeda>();
    private PhotoDataLoader dataLoader;
    private Point screenSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail);
        pageSize = getResources().getInteger(R.integer.photo_page_size);
        screenSize = DeviceUtil.getScreenSize(this);
        dataLoader = new PhotoDataLoader(this, this);
        topicId = getIntent().getIntExtra("extra_topic_id", 0);
        Uri data = getIntent().getData();
        if (topicId <= 0 && data != null) {
            try {
                topicId = Integer.parseInt(data.getSchemeSpecificPart());
            } catch (NumberFormatException e) {
                topicId = 0;
            }
        }

        pullListView = (PullToRefreshListView) findViewById(R.id.list_topic_detail);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);
        scrollView = pullListView;
        listView = pullListView.getRefreshableView();
        listContainer = listView;
        contentView = new TopicDetailContentView(this);
        listView.addHeaderView(contentView);
        actionHandler = new ItemActionHandler();
        adapter = new MemedaAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new TopicDetailScrollListener(this));
        listView.post(new TopicDetailHeightUpdater(this));
        pullListView.doPullRefreshing(true, 50);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, R.string.feed_topic_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskUtil.cancel(topicTask);
        TaskUtil.cancel(photosTask);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        TaskUtil.cancel(topicTask);
        topicTask = new TopicDetailTask(this, topicCallback);
        topicTask.execute(topicId);
        adapter.reloadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPhotos(adapter.photos.size(), loadMoreCallback);
    }

    private void loadPhotos(int start, PhotosCallback callback) {
        TaskUtil.cancel(photosTask);
        IndexedPageParams params = new IndexedPageParams();
        params.index = topicId;
        params.start = start;
        params.limit = pageSize;
        photosTask = sortMode == 2 ? new LatestTopicPhotosTask(this, callback)
                : new HotTopicPhotosTask(this, callback);
        photosTask.execute(params);
    }

    /**
     * With no photo loaded yet the list is loaded again; otherwise the rows on screen fetch their
     * comments and memeda.
     */
    void reload() {
        reloadable = false;
        if (adapter.photos.isEmpty()) {
            adapter.reloadData();
            return;
        }
        for (int i = 0, n = listView.getChildCount(); i < n; i++) {
            View child = listView.getChildAt(i);
            if (child instanceof PhotoDynamicItemView) {
                ((PhotoDynamicItemView) child).loadEarliestComments();
                ((PhotoDynamicItemView) child).loadMemeda();
            }
        }
    }

    private class TopicCallback extends WeakCallbackTask.SimpleCallback<ApiResult<Topic>> {
        @Override
        public void onSuccess(ApiResult<Topic> result) {
            if (result != null && result.getErrno() == 0 && result.getData() != null) {
                contentView.setTopic(result.getData());
                customActionBar.setTitle(result.getData().getTitle());
            }
        }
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
            adapter.pendingReload = false;
            if (result == null || result.getErrno() != 0) {
                adapter.notifyDataSetChanged();
                return;
            }
            PhotoApi.ListData data = result.getData();
            Photo[] photos = data == null ? null : data.photos;
            if (data != null && !ArrayUtils.isEmptyArray(data.users)) {
                for (User user : data.users) {
                    putUser(user);
                }
            }
            if (refresh) {
                adapter.photos.clear();
            }
            if (!ArrayUtils.isEmptyArray(photos)) {
                for (Photo photo : photos) {
                    adapter.photos.add(photo);
                }
            }
            pullListView.setHasMoreData(photos != null && photos.length >= pageSize);
            adapter.notifyDataSetChanged();
            reloadable = true;
            if (refresh && listView.getFirstVisiblePosition() > 0) {
                // After a sort switch the sort bar stays at the top.
                adapter.scroller.scrollAfterLayout(listView.getHeaderViewsCount());
            }
        }

        @Override
        public void onCancel2(ApiResult<PhotoApi.ListData> result) {
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
        }
    }

    /**
     * Row 0 is the sort bar, then one row a photo; with no photo a notice that reloads on a tap.
     */
    class MemedaAdapter extends BaseAdapter {
        final TopicDetailActivity activity = TopicDetailActivity.this;
        final ArrayList<Photo> photos = new ArrayList<Photo>();
        final PositionScroller scroller = new PositionScroller();
        boolean pendingReload;

        /**
         * Loads the first page in the current sort mode, unless a load is already pending.
         */
        void reloadData() {
            if (!pendingReload) {
                pendingReload = true;
                loadPhotos(0, refreshCallback);
            }
        }

        @Override
        public int getCount() {
            return 1 + Math.max(1, photos.size());
        }

        @Override
        public Object getItem(int position) {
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
            return position == 0 ? 0 : photos.isEmpty() ? 1 : 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) {
                View bar = convertView;
                if (bar == null) {
                    bar = LayoutInflater.from(activity).inflate(R.layout.topic_detail_sort, parent, false);
                    bar.findViewById(R.id.text_topic_sort_hot).setOnClickListener(new SortModeOneClickListener(this));
                    bar.findViewById(R.id.text_topic_sort_latest).setOnClickListener(new SortModeTwoClickListener(this));
                }
                bar.findViewById(R.id.text_topic_sort_hot).setSelected(sortMode == 1);
                bar.findViewById(R.id.text_topic_sort_latest).setSelected(sortMode == 2);
                return bar;
            } else if (type == 1) {
                View empty = convertView;
                if (empty == null) {
                    empty = LayoutInflater.from(activity).inflate(R.layout.topic_detail_empty, parent, false);
                    empty.setOnClickListener(new ReloadClickListener(this));
                }
                return empty;
            }
            PhotoDynamicItemView view = (PhotoDynamicItemView) convertView;
            if (view == null) {
                view = new PhotoDynamicItemView(activity);
                view.setOnOperationClickListener(actionHandler);
                view.setDynamicType(2);
            }
            Photo photo = photos.get(position - 1);
            User owner = getUser(photo.getUserid());
            view.bind(photo, owner != null ? owner : new User());
            return view;
        }

        class PositionScroller {
            final MemedaAdapter adapter = MemedaAdapter.this;

            /**
             * Scrolls on the next layout: listHeight is raised past the list's height so the
             * layout listener takes it as settled.
             */
            void scrollAfterLayout(int position) {
                listHeight = listContainer.getHeight() + 1;
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ScrollToPositionLayoutListener(this, position));
            }

            void scrollToPosition(int position) {
                listView.setSelection(position);
            }
        }
    }

    /**
     * Opens the tapped photo, or its comment box, in the photo viewer.
     */
    class ItemActionHandler implements PhotoDynamicItemView.OnOperationListener {
        final TopicDetailActivity activity = TopicDetailActivity.this;

        @Override
        public void onOperation(View view, FeedActionType actionType, Photo photo) {
            anchor = view;
            Intent intent = new Intent(activity, SinglePhotoViewerActivity.class);
            intent.putExtra("extra_photo_id", photo.getId());
            intent.putExtra("extra_to_send_comment", actionType == FeedActionType.COMMENT);
            startActivity(intent);
        }
    }

    // PhotoViewerHost: the rows read their photo, users, comments and memeda from here.

    @Override
    public Photo getPhoto(int id) {
        for (Photo photo : adapter.photos) {
            if (photo.getId() == id) {
                return photo;
            }
        }
        return null;
    }

    @Override
    public void updatePhoto(Photo p) {
        int index = adapter.photos.indexOf(getPhoto(p.getId()));
        if (index >= 0) {
            adapter.photos.set(index, p);
        }
    }

    @Override
    public FeedChangeTracker getFeedState() {
        return feedState;
    }

    @Override
    public User getUser(int id) {
        return users.get(id);
    }

    @Override
    public void putUser(User user) {
        if (user != null) {
            users.put(user.getId(), user);
        }
    }

    @Override
    public Comment[] getComments(int photoId, boolean[] pageBegin) {
        pageBegin[0] = comments.indexOfKey(photoId) >= 0;
        return comments.get(photoId);
    }

    @Override
    public void onCommentsLoaded(int photoId, Comment[] loaded, User[] commentUsers, boolean hasMore) {
        comments.put(photoId, loaded);
        if (commentUsers != null) {
            for (User user : commentUsers) {
                putUser(user);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public Memeda getMemeda(int photoId, boolean[] pageBegin) {
        pageBegin[0] = memedas.indexOfKey(photoId) >= 0;
        return memedas.get(photoId);
    }

    @Override
    public void putMemeda(int photoId, Memeda memeda) {
        memedas.put(photoId, memeda);
    }

    @Override
    public Point getScreenSize() {
        return screenSize;
    }

    @Override
    public void showBoardLoading() {
    }

    @Override
    public void hideBoardLoading() {
    }

    @Override
    public void onGiftSent(int photoId) {
    }

    @Override
    public void onGiftFailed(int photoId) {
    }

    @Override
    public MemedaTask loadKissers(int kisserId, ResultListener<MemedaTask.MemedaResult> listener) {
        return dataLoader.loadKissers(kisserId, listener);
    }

    @Override
    public KissNotifyTask loadKissPhoto(int kisserId, ResultListener<Photo.KissPhoto> listener) {
        return dataLoader.loadKissPhoto(kisserId, listener);
    }

    @Override
    public EarliestCommentsTask loadComments(int memedaId, ResultListener<CommentBundle> listener) {
        return dataLoader.loadComments(memedaId, listener);
    }

    @Override
    public SoundPlayer getBoardHelper() {
        return null;
    }

    @Override
    public PhotoBoardView getBoard() {
        return null;
    }
}

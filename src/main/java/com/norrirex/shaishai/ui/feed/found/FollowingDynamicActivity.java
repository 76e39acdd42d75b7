package com.norrirex.shaishai.ui.feed.found;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.ScoreParams;
import com.norrirex.shaishai.model.e.b.CommentBundle;
import com.norrirex.shaishai.model.e.b.EarliestCommentsTask;
import com.norrirex.shaishai.model.gift.MemedaTask;
import com.norrirex.shaishai.model.like.FollowingPhotosTask;
import com.norrirex.shaishai.model.like.KissNotifyTask;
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
 * The photos of the users one follows, newest first, paged by the last photo's create time.
 * Comments and memeda of the rows on screen are fetched once scrolling settles.
 */
public class FollowingDynamicActivity extends ImageFetcherWithCSABActivity implements
        PhotoViewerHost, PullToRefreshBase.OnRefreshListener<ListView> {

    boolean pendingScrollCheck;
    ListView listView;
    int listHeight;
    View emptyView;
    View anchorView;

    private PullToRefreshListView pullListView;
    private DynamicAdapter adapter;
    private EmptyPanel emptyPanel;
    private BoardHost boardHost;
    private int pageSize;
    private FollowingPhotosTask loadTask;
    private final LoadCallback refreshCallback = new LoadCallback(true);
    private final LoadCallback loadMoreCallback = new LoadCallback(false);

    private final FeedChangeTracker feedState = new FeedChangeTracker();
    private final SparseArray<User> users = new SparseArray<User>();
    private final SparseArray<Comment[]> comments = new SparseArray<Comment[]>();
    private final SparseArray<Memeda> memedas = new SparseArray<Memeda>();
    private PhotoDataLoader dataLoader;
    private Point screenSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.following_dynamic);
        pageSize = getResources().getInteger(R.integer.dynamic_page_size);
        screenSize = DeviceUtil.getScreenSize(this);
        dataLoader = new PhotoDataLoader(this, this);
        boardHost = new BoardHost();

        pullListView = (PullToRefreshListView) findViewById(R.id.list_following_dynamic);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);
        listView = pullListView.getRefreshableView();
        adapter = new DynamicAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new FollowingScrollListener(this));
        listView.post(new ListHeightUpdater(this));

        emptyView = findViewById(R.id.panel_nodata);
        emptyPanel = new EmptyPanel();
        pullListView.doPullRefreshing(true, 50);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, R.string.feed_following_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskUtil.cancel(loadTask);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        load(0, refreshCallback);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        ArrayList<Photo> photos = adapter.photos;
        load(photos.isEmpty() ? 0 : photos.get(photos.size() - 1).getCreateMicroTime(), loadMoreCallback);
    }

    private void load(double score, LoadCallback callback) {
        TaskUtil.cancel(loadTask);
        loadTask = new FollowingPhotosTask(this, callback);
        loadTask.execute(new ScoreParams(score, pageSize));
    }

    /**
     * Fetches the comments and memeda of the rows now on screen that have none cached.
     */
    void checkVisibleItems() {
        pendingScrollCheck = false;
        for (int i = 0, n = listView.getChildCount(); i < n; i++) {
            View child = listView.getChildAt(i);
            if (child instanceof PhotoDynamicItemView) {
                ((PhotoDynamicItemView) child).loadEarliestComments();
                ((PhotoDynamicItemView) child).loadMemeda();
            }
        }
    }

    private class LoadCallback implements WeakCallbackTask.ResultCallback<ApiResult<PhotoApi.ListData>> {
        private final boolean refresh;

        LoadCallback(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void onSuccess(ApiResult<PhotoApi.ListData> result) {
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            if (result == null || result.getErrno() != 0) {
                emptyPanel.show(adapter.photos.isEmpty() ? EmptyPanel.TYPE_FAILED : EmptyPanel.TYPE_NONE);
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
            emptyPanel.show(adapter.photos.isEmpty() ? EmptyPanel.TYPE_NODATA : EmptyPanel.TYPE_NONE);
            // Rows are bound on the next layout; their data is fetched once it is done.
            pendingScrollCheck = true;
            listView.post(new Runnable() {
                @Override
                public void run() {
                    checkVisibleItems();
                }
            });
        }

        @Override
        public void onCancel2(ApiResult<PhotoApi.ListData> result) {
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
        }
    }

    private class DynamicAdapter extends BaseAdapter {
        final ArrayList<Photo> photos = new ArrayList<Photo>();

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
            PhotoDynamicItemView view = (PhotoDynamicItemView) convertView;
            if (view == null) {
                view = new PhotoDynamicItemView(FollowingDynamicActivity.this);
                view.setOnOperationClickListener(boardHost);
                view.setDynamicType(1);
            }
            Photo photo = photos.get(position);
            User owner = getUser(photo.getUserid());
            view.bind(photo, owner != null ? owner : new User());
            return view;
        }
    }

    /**
     * The empty-list notice: no photo yet, or the first load failed (tap to retry).
     */
    class EmptyPanel {
        static final int TYPE_NONE = 0;
        static final int TYPE_NODATA = 1;
        static final int TYPE_FAILED = 2;
        final FollowingDynamicActivity activity = FollowingDynamicActivity.this;
        private final LayoutCallback callback = new LayoutCallback();

        EmptyPanel() {
            emptyView.setOnClickListener(new FollowingRetryClickListener(this));
        }

        /**
         * The notice takes room above the list; its text is set once the list has given it up.
         */
        void show(int type) {
            if (type == TYPE_NONE) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.getViewTreeObserver().addOnGlobalLayoutListener(new EmptyLayoutListener(callback, type));
            }
        }

        class LayoutCallback {
            final EmptyPanel panel = EmptyPanel.this;

            void update(int type) {
                ((TextView) emptyView.findViewById(R.id.text_nodata)).setText(type == TYPE_FAILED
                        ? R.string.feed_following_failed : R.string.feed_following_nodata);
            }
        }
    }

    /**
     * Opens the tapped photo, or its comment box, in the photo viewer.
     */
    class BoardHost implements PhotoDynamicItemView.OnOperationListener {
        final FollowingDynamicActivity activity = FollowingDynamicActivity.this;

        @Override
        public void onOperation(View view, FeedActionType actionType, Photo photo) {
            anchorView = view;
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

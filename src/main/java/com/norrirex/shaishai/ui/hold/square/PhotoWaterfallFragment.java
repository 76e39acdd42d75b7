/*
 * Shared base for the square's photo waterfalls. onActivityCreated builds the adapter and loads
 * the first page through the subclass's requestFirstPage. RefreshCallback then replaces the list,
 * LoadMoreCallback appends to it, and both advance the offset cursor that onLoadMoreData passes to
 * requestPage. getSortMode decides whether that cursor is a photo count or the last photo's create
 * micro-time. Results from photo viewers reach a FeedChangeTracker, whose FeedCallback patches
 * changed photos and users into the adapter in place.
 */
package com.norrirex.shaishai.ui.hold.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;
import com.norrirex.shaishai.ui.comp.waterfall.PhotoWaterfallItemView;
import com.norrirex.shaishai.ui.comp.waterfall.WaterfallBaseFragment;
import com.norrirex.shaishai.ui.feed.FeedChangeTracker;
import com.jaldezo.toolkit.ui.support.pla.MultiColumnListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

import java.util.ArrayList;

public abstract class PhotoWaterfallFragment extends WaterfallBaseFragment {

    /**
     * Both callbacks are created in onCreate and handed by subclasses to their tasks. They are the
     * only code that updates offset.
     */
    protected LoadMoreCallback loadMoreCallback;
    protected RefreshCallback refreshCallback;

    protected PhotoAdapter adapter;
    private int pageSize;
    /**
     * Holds an Integer in OFFSET mode and a Double in SCORE mode. onLoadMoreData reads it as-is
     * and passes it to requestPage.
     */
    private Object offset;

    /**
     * Fed by onActivityResult, it reports changed photos and users to FeedCallback.
     */
    private FeedChangeTracker feedManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts as 0 of the type getSortMode pages by, so a load-more before the first page
        // succeeds reads the type it expects.
        offset = getSortMode() == PagingMode.OFFSET ? (Object) 0 : (Object) 0.0;
        pageSize = getResources().getInteger(R.integer.photo_page_size);
        feedManager = new FeedChangeTracker();
        feedManager.addListener(new FeedCallback());
        // Both callbacks must exist before onActivityCreated calls onRefreshData, since subclasses hand them to
        // their tasks.
        refreshCallback = new RefreshCallback();
        loadMoreCallback = new LoadMoreCallback();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        ImageWorkerWrapper iwWrapper;
        try {
            // The adapter needs the activity's image worker, so any other activity fails here at
            // once.
            iwWrapper = (ImageWorkerWrapper) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement interface of ImageWorkerWrapper");
        }
        adapter = new PhotoAdapter(activity, iwWrapper, null);
        listView.setAdapter(adapter);
        loadingPanel.setVisibility(View.VISIBLE);

        // The loading panel stays visible until RefreshCallback completes or is cancelled.
        onRefreshData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent carries nothing to dispatch, so it is skipped.
        if (data != null) {
            feedManager.dispatchResult(requestCode, data);
        }
    }

    @Override
    public void onRefreshData() {
        requestFirstPage(pageSize);
    }

    @Override
    public void onLoadMoreData() {
        requestPage(offset, pageSize);
    }

    /**
     * Implementations cancel any earlier refresh, request pageSize items from the start, and
     * report to refreshCallback.
     */
    public abstract void requestFirstPage(int pageSize);

    /**
     * This must return the same value on every call, because onCreate and both callbacks each read
     * it to pick the offset type.
     */
    public abstract PagingMode getSortMode();

    /**
     * offset arrives as an Integer for OFFSET and as a Double for SCORE. Results must go to
     * loadMoreCallback.
     */
    public abstract void requestPage(Object offset, int pageSize);

    private class RefreshCallback implements WeakCallbackTask.ResultCallback<ApiResult<PhotoApi.ListData>> {

        @Override
        public void onCancelled(ApiResult<PhotoApi.ListData> result) {
            loadingPanel.setVisibility(View.GONE);
            pullRefreshList.onPullDownRefreshComplete();
        }

        @Override
        public void onSuccess(ApiResult<PhotoApi.ListData> result) {
            loadingPanel.setVisibility(View.GONE);
            pullRefreshList.onPullDownRefreshComplete();

            // A failed or empty response still ends the pull-down. It leaves the list, the offset
            // and the has-more flag untouched.
            if (result == null || result.getErrno() != 0) {
                return;
            }
            PhotoApi.ListData data = result.getData();
            if (data == null) {
                return;
            }

            Photo[] photos = data.photos;
            User[] userList = data.users;

            // 更新偏移量，用于加载更多
            if (getSortMode() == PagingMode.OFFSET) {
                // A refresh restarts the cursor. In OFFSET mode, a first page of 20 photos gives
                // offset 20. In SCORE mode the cursor becomes the last photo's create micro-time.
                // An empty page resets it to 0 or 0.0.
                offset = ArrayUtils.isEmptyArray(photos) ? 0 : photos.length;
            } else {
                offset = ArrayUtils.isEmptyArray(photos) ? 0.0 : photos[photos.length - 1].getCreateMicroTime();
            }

            // A short page ends paging. With pageSize 20, a page of 12 turns further loading off.
            if (photos == null || photos.length < pageSize) {
                pullRefreshList.setHasMoreData(false);
            } else {
                pullRefreshList.setHasMoreData(true);
            }

            // Users are stored before the list is redrawn, so getView can find each photo's owner
            // and recipient.
            adapter.putUsers(userList);
            adapter.setPhotos(photos);
            adapter.notifyDataSetChanged();
        }
    }

    private class LoadMoreCallback implements WeakCallbackTask.ResultCallback<ApiResult<PhotoApi.ListData>> {

        @Override
        public void onCancelled(ApiResult<PhotoApi.ListData> result) {
            pullRefreshList.onPullUpRefreshComplete();
        }

        @Override
        public void onSuccess(ApiResult<PhotoApi.ListData> result) {
            pullRefreshList.onPullUpRefreshComplete();

            if (result == null || result.getErrno() != 0) {
                return;
            }
            PhotoApi.ListData data = result.getData();
            if (data == null) {
                // Missing data stops further loading. A non-zero errno returns earlier and leaves
                // the has-more flag as it was.
                pullRefreshList.setHasMoreData(false);
                return;
            }
            Photo[] photos = data.photos;
            User[] userList = data.users;
            boolean isEmpty = ArrayUtils.isEmptyArray(photos);
            // An empty page keeps the old offset, so any later request asks for the same position
            // again.
            if (!isEmpty) {
                // 更新偏移量，用于加载更多
                if (getSortMode() == PagingMode.OFFSET) {
                    // For example, offset 20 plus a second page of 20 photos gives 40.
                    offset = ((Integer) offset) + photos.length;
                } else {
                    offset = photos[photos.length - 1].getCreateMicroTime();
                }
            }
            if (photos == null || photos.length < pageSize) {
                pullRefreshList.setHasMoreData(false);
            } else {
                pullRefreshList.setHasMoreData(true);
            }
            adapter.putUsers(userList);
            adapter.appendPhotos(photos);
            adapter.notifyDataSetChanged();
        }
    }

    protected class PhotoAdapter extends WaterfallBaseFragment.FragmentPhotoAdapter {

        /**
         * Users are keyed by id and shared by all photos. A later put with the same id overwrites
         * the earlier user.
         */
        private SparseArray<User> userMap = new SparseArray<>();
        private CountCallback countCallback = new CountCallback();

        public PhotoAdapter(Context activity, ImageWorkerWrapper iwWrapper, ArrayList<Photo> photoList) {
            super(activity, iwWrapper, photoList);
        }

        public void putUsers(User... users) {
            if (ArrayUtils.isEmptyArray(users)) {
                return;
            }
            for (User user : users) {
                userMap.put(user.getId(), user);
            }
        }

        /**
         * Only users already present are replaced, so a change notice about a user not loaded here
         * is ignored.
         */
        public void updateUser(User user) {
            int uid = user.getId();
            if (userMap.get(uid) != null) {
                userMap.put(uid, user);
            }
        }

        /**
         * Builds a new list in ascending id order, which the viewer intents carry.
         */
        public ArrayList<User> getUserList() {
            ArrayList<User> users = new ArrayList<>();
            int size = userMap.size();
            for (int i = 0; i < size; i++) {
                User user = userMap.valueAt(i);
                users.add(user);
            }
            return users;
        }

        /**
         * Only the first photo with this id changes. A likeCount of 0 or less updates just the
         * liked flag and leaves the counter as it is.
         */
        public void updatePhotoState(int photoId, int likeCount, boolean hasLiked) {
            for (Photo photo : photos) {
                if (photo.getId() == photoId) {
                    photo.setHasLiked(hasLiked);
                    if (likeCount > 0) {
                        Photo.Counter counter = photo.getCounter();
                        if (counter == null) {
                            counter = new Photo.Counter();
                        }
                        counter.setLikeCount(likeCount);
                        photo.setCounter(counter);
                    }
                    break;
                }
            }
        }

        /**
         * Only the first photo with the same id is swapped, and a photo not already in the list is
         * not added.
         */
        public void replacePhoto(Photo newPhoto) {
            int count = photos.size();
            for (int i = 0; i < count; i++) {
                int pid = photos.get(i).getId();
                if (pid == newPhoto.getId()) {
                    photos.set(i, newPhoto);
                    break;
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MultiColumnListView listView = (MultiColumnListView) parent;
            PhotoWaterfallItemView itemView;
            if (convertView == null) {
                itemView = createItemView();
                // The observer is registered only when a view is created, because recycled views
                // already carry it.
                itemView.registerCountObserver(countCallback);
            } else {
                itemView = (PhotoWaterfallItemView) convertView;
            }

            // The image is sized to the width of the column this position falls in.
            int column = listView.getColumnWidth(position);
            itemView.setImageParams(imageWorker, column);

            Photo photo = (Photo) getItem(position);
            User owner = userMap.get(photo.getUserid());
            // Either lookup gives null when no loaded page's user list contained that id.
            User toUser = userMap.get(photo.getTouid());
            itemView.bind(photo, owner, toUser);
            return itemView;
        }

        private class CountCallback extends PhotoWaterfallItemView.CountObserver {

            @Override
            public void onCountChanged(int photoId, int likeCount) {
                // Any count change reported by an item marks that photo as liked by the current
                // user.
                updatePhotoState(photoId, likeCount, true);
            }
        }

    }

    /**
     * Each subclass supplies an item view that opens its own viewer activity.
     */
    protected abstract PhotoWaterfallItemView createItemView();

    protected class FeedCallback extends FeedChangeTracker.FeedChangeListener {

        @Override
        public void onPhotosChanged(ArrayList<Photo> photos) {
            for (Photo photo : photos) {
                adapter.replacePhoto(photo);
            }
            // A single notify after all replacements redraws the list once.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onUsersChanged(ArrayList<User> users) {
            for (User user : users) {
                adapter.updateUser(user);
            }
            adapter.notifyDataSetChanged();
        }
    }
}

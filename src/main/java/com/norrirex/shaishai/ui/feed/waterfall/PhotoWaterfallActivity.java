/*
 * Base class for photo waterfall screens. It owns the adapter, the paging cursor and two result
 * callbacks, while subclasses only decide how to request a page. onRefreshData calls
 * loadPage(pageSize) and RefreshCallback replaces the adapter contents; onLoadMoreData calls
 * loadMoreFrom(nextCursor, pageSize) and LoadMoreCallback appends. The cursor is a running photo
 * count under OFFSET paging, or the last photo's create time under SCORE paging, and any page
 * shorter than pageSize ends paging. Viewer results are routed through FeedChangeTracker to
 * DataListener, which patches photos and users in place.
 */
package com.norrirex.shaishai.ui.feed.waterfall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;
import com.norrirex.shaishai.ui.comp.waterfall.PhotoWaterfallItemView;
import com.norrirex.shaishai.ui.comp.waterfall.WaterfallBaseActivity;
import com.norrirex.shaishai.ui.feed.FeedChangeTracker;
import com.jaldezo.toolkit.ui.support.pla.MultiColumnListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.image.ImageWorker;

import java.util.ArrayList;

public abstract class PhotoWaterfallActivity extends WaterfallBaseActivity {
    protected PhotoAdapter adapter;
    
    /**
     * An Integer offset under OFFSET paging, or the getCreateMicroTime value of the last loaded
     * photo under SCORE paging. Subclasses cast it to match in loadMoreFrom.
     */
    private Object nextCursor;
    private int pageSize;
    
    protected RefreshCallback refreshListener;
    protected LoadMoreCallback loadMoreListener;
    
    /**
     * Receives viewer results in onActivityResult and reports changed photos and users to
     * DataListener.
     */
    private FeedChangeTracker dataHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        nextCursor = 0;
        pageSize = getResources().getInteger(R.integer.photo_page_size);
        
        dataHelper = new FeedChangeTracker();
        dataHelper.addListener(new DataListener());
        
        refreshListener = new RefreshCallback();
        loadMoreListener = new LoadMoreCallback();
        
        // Created without a photo list. The first refresh supplies one via setPhotos.
        adapter = new PhotoAdapter(this, getImageWorker(), null);
        listView.setAdapter(adapter);
        // The first load is started through the pull-to-refresh widget, not by calling loadPage
        // directly.
        pullRefreshList.doPullRefreshing(true, 50L);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent are forwarded, so a viewer closed without returning
        // data changes nothing.
        if (data == null) return;
        
        dataHelper.dispatchResult(requestCode, data);
    }

    @Override
    public void onRefreshData() {
        // Shows the loading panel and hides any earlier empty-state panel before the request.
        // RefreshCallback hides loading again when the request succeeds or is cancelled.
        loadingPanel.setVisibility(View.VISIBLE);
        noDataPanel.setVisibility(View.GONE);
        loadPage(pageSize);
    }
    
    @Override
    public void onLoadMoreData() {
        // Uses the cursor stored by the last successful refresh or load-more.
        loadMoreFrom(nextCursor, pageSize);
    }
    
    protected abstract void loadMoreFrom(Object cursor, int limit);
    public abstract void loadPage(int limit);
    protected abstract PagingMode getSortType();
    protected abstract PhotoWaterfallItemView createItemView();
    
    
    private class RefreshCallback implements WeakCallbackTask.ResultCallback<ApiResult<PhotoApi.ListData>> {
        
        @Override
        public void onSuccess(ApiResult<PhotoApi.ListData> result) {
            loadingPanel.setVisibility(View.GONE);
            pullRefreshList.onPullDownRefreshComplete();
            
            // On a null result or a nonzero errno, the old list and cursor are kept; the loading
            // panel is already hidden above.
            if (result == null || result.getErrno() != 0) return;
            PhotoApi.ListData resultData = result.getData();
            // Missing data is treated as an empty feed: the list is cleared, paging stops and the
            // empty panel is shown.
            if (resultData == null) {
                adapter.clearPhotos();
                pullRefreshList.setHasMoreData(false);
                noDataPanel.setVisibility(View.VISIBLE);
                return;
            }
            Photo[] photos = resultData.photos;
            User[] users = resultData.users;
            
            // Example under OFFSET paging with pageSize 20: a page of 20 photos sets the cursor to
            // 20 and enables load-more, while a page of 12 sets it to 12 and disables it. An empty
            // or null array resets the cursor to 0.
            if (!ArrayUtils.isEmptyArray(photos)) {
                if (getSortType() == PagingMode.SCORE) {
                    Photo scrolledPhoto = photos[photos.length - 1];
                    nextCursor = scrolledPhoto.getCreateMicroTime();
                } else {
                    nextCursor = photos.length;
                }
            } else {
                nextCursor = 0;
            }
            if (photos != null && photos.length >= pageSize) {
                pullRefreshList.setHasMoreData(true);
            } else {
                pullRefreshList.setHasMoreData(false);
            }
            // Users are added first, so they are already cached when views bind to the new photos.
            adapter.addUsers(users);
            adapter.setPhotos(photos);
            
            if (ArrayUtils.isEmptyArray(photos)) {
                noDataPanel.setVisibility(View.VISIBLE);
            }
        }
        
        @Override
        public void onCancelled(ApiResult<PhotoApi.ListData> result) {
            loadingPanel.setVisibility(View.GONE);
            pullRefreshList.onPullDownRefreshComplete();   
        }
        
    }
    
    
    private class LoadMoreCallback implements WeakCallbackTask.ResultCallback<ApiResult<PhotoApi.ListData>> {

        @Override
        public void onSuccess(ApiResult<PhotoApi.ListData> result) {
            pullRefreshList.onPullUpRefreshComplete();
            
            // A failed page leaves the cursor unchanged, so the next load-more asks for the same
            // page again.
            if (result == null || result.getErrno() != 0) return;
            PhotoApi.ListData resultData = result.getData();
            if (resultData == null) {
                pullRefreshList.setHasMoreData(false);
                return;
            }
            Photo[] photos = resultData.photos;
            User[] users = resultData.users;
            
            // Under OFFSET paging the cursor grows by the page length. For example, with 20 loaded
            // and a page of 20 it becomes 40, then 47 after a last page of 7, which also turns
            // load-more off. An empty page keeps the cursor as it was.
            if (!ArrayUtils.isEmptyArray(photos)) {
                if (getSortType() == PagingMode.SCORE) {
                    Photo scrolledPhoto = photos[photos.length - 1];
                    nextCursor = scrolledPhoto.getCreateMicroTime();
                } else {
                    nextCursor = (Integer) nextCursor + photos.length;
                }
            }
            if (photos != null && photos.length >= pageSize) {
                pullRefreshList.setHasMoreData(true);
            } else {
                pullRefreshList.setHasMoreData(false);
            }
            adapter.addUsers(users);
            adapter.appendPhotos(photos);
        }

        @Override
        public void onCancelled(ApiResult<PhotoApi.ListData> result) {
            pullRefreshList.onPullUpRefreshComplete();
        }
        
    }
    
    protected class DataListener extends FeedChangeTracker.FeedChangeListener {
        
        @Override
        public void onPhotosChanged(ArrayList<Photo> photos) {
            // Each changed photo replaces the adapter entry with the same id, and a single notify
            // redraws after all replacements.
            for (Photo newPhoto : photos) {
                adapter.updatePhoto(newPhoto);
            }
            
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onUsersChanged(ArrayList<User> users) {
            // Only users already cached are replaced. No notify happens here, so views show the
            // new user data the next time they are bound.
            for (User newUser : users) {
                adapter.updateUser(newUser);
            }
        }
        
    }
    
    
    protected class PhotoAdapter extends ActivityPhotoAdapter {
        /**
         * Shared by every item view this adapter creates, and registered once per view when that
         * view is first made.
         */
        private PhotoWaterfallItemView.CountObserver counterUpdater;
        /**
         * Maps user id to User for the owner and target lookups in getView. It is seeded with the
         * signed-in user so that user's photos resolve before any page has loaded.
         */
        private SparseArray<User> userCache;
        
        public PhotoAdapter(Context context, ImageWorker imageWorker,
                ArrayList<Photo> photos) {
            super(context, imageWorker, photos);

            counterUpdater = new CounterListener();
            userCache = new SparseArray<User>();
            
            User me = UserPrefs.getUser();
            if (me != null) {
                userCache.append(me.getId(), me);
            }
        }
        
        public void addUsers(User... newUsers) {
            if (ArrayUtils.isEmptyArray(newUsers)) return;
            
            for (User user : newUsers) {
                // put overwrites, so a later copy with the same id replaces the earlier one.
                userCache.put(user.getId(), user);
            }
        }
        
        // Only replaces users that are already cached
        public void updateUser(User user) {
            int key = user.getId();
            if (userCache.get(key) == null) return;
            
            userCache.put(key, user);
        }
        
        /**
         * Values come out in SparseArray order, which is ascending user id, not the order users
         * were added.
         */
        public ArrayList<User> getUserList() {
            ArrayList<User> users = new ArrayList<User>();
            int cacheSize = userCache.size();
            for (int i = 0; i < cacheSize; i++) {
                users.add(userCache.valueAt(i));
            }
            return users;
        }
        
        public void updateCounter(int photoId, int like, boolean hasLiked) {
            // Only the first photo with the id is changed. The liked flag is always set, but the
            // like count only when it is positive, so a count of 0 leaves the stored counter as it
            // was.
            for (Photo photo : photos) {
                if (photo.getId() != photoId) continue;
                
                photo.setHasLiked(hasLiked);
                if (like > 0) {
                    Photo.Counter counter = photo.getCounter();
                    if (counter == null) {
                        // A photo without a counter gets a new one so the count has somewhere to
                        // go.
                        counter = new Photo.Counter();
                    }
                    counter.setLikeCount(like);
                    photo.setCounter(counter);
                }
                break;
            }
        }
        
        public void updatePhoto(Photo newPhoto) {
            int size = photos.size();
            for (int i = 0; i < size; i++) {
                Photo photo = photos.get(i);
                if (photo.getId() != newPhoto.getId()) continue;
                
                // Replaces the object rather than copying fields, so callers must notify the
                // adapter afterwards, as onPhotosChanged does.
                photos.set(i, newPhoto);
                break;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoWaterfallItemView photoItemView;
            MultiColumnListView listView = (MultiColumnListView) parent;
            int viewWidth;
            
            if (convertView == null) {
                // New views get the count observer here, and recycled views already have it, so
                // each view is registered only once.
                photoItemView = createItemView();
                photoItemView.registerCountObserver(counterUpdater);
            } else {
                photoItemView = (PhotoWaterfallItemView) convertView;
            }
            // Width is taken from the column this position falls in and reapplied on every bind,
            // since a recycled view may have been in a different column.
            viewWidth = listView.getColumnWidth(position);
            photoItemView.setImageParams(imageWorker, viewWidth);
            
            Photo photo = (Photo) getItem(position);
            // Owner and target users come from the cache, and either may be null if that user was
            // never received.
            photoItemView.bind(photo, userCache.get(photo.getUserid()), userCache.get(photo.getTouid()));
            
            return photoItemView;
        }
        
        private class CounterListener extends PhotoWaterfallItemView.CountObserver {

            @Override
            public void onCountChanged(int photoId, int likeCount) {
                // A count change from an item view is always recorded as liked by the current
                // user.
                updateCounter(photoId, likeCount, true);
            }
            
        }
    }
}

/*
 * Lists received ID photos in a pull-to-refresh list whose rows are grouped by day. Nothing loads
 * until onDone is first called, or until the fragment is recreated after having loaded; hasLoaded
 * records this and survives instance-state saves. Each fetch cancels any running one. The first
 * page is requested with score 0, and load-more passes the last photo's create time as the cursor.
 * The adapter keeps photos in arrival order without duplicates and picks a light row for the first
 * photo of each day and a dark row otherwise.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.PhotoApi;
import com.norrirex.shaishai.model.UidScoreParams;
import com.norrirex.shaishai.model.like.UserIdPhotosTask;
import com.norrirex.shaishai.util.Callback;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;

public class VipIDPhotoFragment extends Fragment
        implements Callback,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    private ListView innerListView;
    private PhotoAdapter adapter;

    private ViewGroup loadingPanel;

    private ViewGroup noDataPanel;
    private TextView noDataText;

    /**
     * Photos requested per fetch, read from resources in onCreate.
     */
    private int pageSize;

    /**
     * Set the first time onDone starts a load and saved across recreation, so a restored fragment
     * reloads on its own instead of waiting for another onDone.
     */
    private boolean hasLoaded = false;

    /**
     * Most recent task of each kind, held only so cancelRequests can stop it.
     */
    private UserIdPhotosTask firstPageTask;
    private UserIdPhotosTask loadMoreTask;
    private FirstPageCallback firstPageCallback;
    private LoadMoreCallback loadMoreCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageSize = getResources().getInteger(R.integer.idrequest_page_size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.vip_idphoto_list,
                container,
                false);

        listView = (PullToRefreshListView) root.findViewById(R.id.list_vip_idphoto);
        innerListView = listView.getRefreshableView();
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        innerListView.setDivider(null);

        loadingPanel = (ViewGroup) root.findViewById(R.id.panel_loading);

        noDataPanel = (ViewGroup) root.findViewById(R.id.panel_nodata);
        noDataText = (TextView) noDataPanel.findViewById(R.id.text_nodata);
        noDataText.setText("暂未收到ID照");

        adapter = new PhotoAdapter();
        innerListView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the flag is saved, not the rows, so a fragment that had loaded shows the loading
        // panel and fetches the first page again.
        if (savedInstanceState != null) {
            hasLoaded = savedInstanceState.getBoolean("state_has_loaded", false);
            if (hasLoaded) {
                loadingPanel.setVisibility(View.VISIBLE);
                loadFirstPage();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("state_has_loaded", hasLoaded);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels fetches once the view is gone so no callback runs against the destroyed list.
        cancelRequests();
    }

    @Override
    public void onDone() {
        if (!hasLoaded) {
            hasLoaded = true;
            loadingPanel.setVisibility(View.VISIBLE);
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        cancelRequests();

        // Callbacks are created on first use and reused by every later task of the same kind.
        if (firstPageCallback == null) {
            firstPageCallback = new FirstPageCallback();
        }

        firstPageTask = new UserIdPhotosTask(getActivity(), firstPageCallback);
        UidScoreParams params = new UidScoreParams();
        // uid 0 and score 0 request the first page; loadMore changes only score.
        params.uid = 0;
        params.score = 0;
        params.limit = pageSize;
        firstPageTask.execute(params);
    }

    private void loadMore() {
        cancelRequests();

        if (loadMoreCallback == null) {
            loadMoreCallback = new LoadMoreCallback();
        }

        loadMoreTask = new UserIdPhotosTask(getActivity(), loadMoreCallback);
        UidScoreParams params = new UidScoreParams();
        params.uid = 0;
        // The cursor is the last held photo's create time, or 0 when the list is empty, in which
        // case the request matches the first-page one.
        params.score = adapter.getLastTimestamp();
        params.limit = pageSize;
        loadMoreTask.execute(params);
    }

    private void cancelRequests() {
        TaskUtil.cancelTask(firstPageTask);
        TaskUtil.cancelTask(loadMoreTask);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }

    /**
     * Holds photos in arrival order with duplicates removed, plus the users who sent them keyed by
     * user id. appendItems does not notify the ListView, so each caller calls notifyDataSetChanged
     * itself.
     */
    private class PhotoAdapter extends BaseAdapter {

        private ArrayList<Photo> photos;
        private SparseBooleanArray seenPhotoIds;
        private SparseArray<User> usersById;

        public PhotoAdapter() {
            super();

            photos = new ArrayList<Photo>();
            seenPhotoIds = new SparseBooleanArray();
            usersById = new SparseArray<User>();
        }

        /**
         * Clears both tables before appending, so dedup and the user index start afresh for a new
         * first page.
         */
        public void replaceItems(PhotoApi.ListData listData) {
            photos.clear();
            seenPhotoIds.clear();
            usersById.clear();

            appendItems(listData);
        }

        public void appendItems(PhotoApi.ListData listData) {
            if (listData != null) {
                if (listData.photos != null) {
                    for (Photo photo : listData.photos) {
                        int photoId = photo.getId();
                        // A photo id seen earlier, in this page or a previous one, is skipped, so
                        // overlapping pages add each photo only once.
                        if (!seenPhotoIds.get(photoId)) {
                            seenPhotoIds.put(photoId, true);
                            photos.add(photo);
                        }
                    }
                }

                if (listData.users != null) {
                    for (User user : listData.users) {
                        usersById.put(user.getId(), user);
                    }
                }
            }
        }

        /**
         * Time of the last photo in list order, used as the next load-more cursor; an empty list
         * yields 0.
         */
        public double getLastTimestamp() {
            return photos.isEmpty() ? 0 :
                    photos.get(photos.size() - 1).getCreateMicroTime();
        }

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
        public int getItemViewType(int position) {
            // Type 0 is a new-day row (light view) and type 1 a same-day row (dark view);
            // getViewTypeCount returns 2 to match.
            return isNewDateAt(position) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Photo photo = (Photo) getItem(position);

            VipIDPhotoItemView view;
            // The ListView recycles a convertView only within the same view type, so the cast in
            // each branch matches the view created for that type.
            if (isNewDateAt(position)) {
                if (convertView == null) {
                    view = new VipIDPhotoLightItemView(getActivity());
                } else {
                    view = (VipIDPhotoLightItemView) convertView;
                }
            } else {
                if (convertView == null) {
                    view = new VipIDPhotoDarkItemView(getActivity());
                } else {
                    view = (VipIDPhotoDarkItemView) convertView;
                }
            }
            // The user is looked up by the photo's userid and is null when the response had no
            // matching user.
            view.bind(photo, usersById.get(photo.getUserid()));
            return view;
        }

        // True when the photo at this position is not on the same day as the previous one
        private boolean isNewDateAt(int position) {
            // Position 0 always starts a new day. Elsewhere the previous photo's createtime is
            // compared with this one, e.g. days A, A, B give light, dark, light rows.
            if (position == 0) {
                return true;
            } else {
                Photo photo1 = (Photo) getItem(position - 1);
                if (photo1 == null) {
                    return true;
                } else {
                    Photo photo2 = (Photo) getItem(position);
                    if (photo2 == null) {
                        return true;
                    } else {
                        String time1 = photo1.getCreatetime();
                        String time2 = photo2.getCreatetime();
                        return !DateUtils.isSameDay(time1, time2);
                    }
                }
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

    }

    /**
     * Handles first-page results: it always hides the loading panel and stops the pull-down
     * indicator, then rebuilds the list when errno is 0.
     */
    private class FirstPageCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<PhotoApi.ListData>> {
        @Override
        public void onCancelled(ApiResult<PhotoApi.ListData> result) {
            loadingPanel.setVisibility(View.GONE);
            listView.onPullDownRefreshComplete();
        }

        @Override
        public void onSuccess(ApiResult<PhotoApi.ListData> result) {
            loadingPanel.setVisibility(View.GONE);
            listView.onPullDownRefreshComplete();

            // With a non-zero errno the existing rows, no-data panel and has-more flag stay as
            // they were.
            if (result != null && result.getErrno() == 0) {
                PhotoApi.ListData data = result.getData();
                if (data != null) {
                    adapter.replaceItems(data);
                    adapter.notifyDataSetChanged();
                    if (!ArrayUtils.isEmptyArray(data.photos)) {
                        listView.setHasMoreData(true);
                        noDataPanel.setVisibility(View.GONE);
                    } else {
                        listView.setHasMoreData(false);
                        noDataPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    listView.setHasMoreData(false);
                    noDataPanel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handles load-more results: it always hides the loading panel and stops the load indicator,
     * then appends only a non-empty page.
     */
    private class LoadMoreCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<PhotoApi.ListData>> {
        @Override
        public void onCancelled(ApiResult<PhotoApi.ListData> result) {
            loadingPanel.setVisibility(View.GONE);
            listView.onPullUpRefreshComplete();
        }

        @Override
        public void onSuccess(ApiResult<PhotoApi.ListData> result) {
            loadingPanel.setVisibility(View.GONE);
            listView.onPullUpRefreshComplete();

            if (result != null && result.getErrno() == 0) {
                PhotoApi.ListData data = result.getData();
                if (data != null) {
                    if (!ArrayUtils.isEmptyArray(data.photos)) {
                        adapter.appendItems(data);
                        adapter.notifyDataSetChanged();
                        listView.setHasMoreData(true);
                    } else {
                        listView.setHasMoreData(false);
                    }
                } else {
                    listView.setHasMoreData(false);
                }
            }
        }
    }

}

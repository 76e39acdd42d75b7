/*
 * Shows a paged list of users, loaded with FollowingListTask, in a pull-to-refresh list. onCreate
 * builds the views, shows the loading panel and starts the first page. Pulling down reloads from
 * position 0 and replaces the adapter contents. Scrolling to the end asks for the next page from
 * the adapter's current size and appends it. Each load first cancels both pending tasks through
 * TaskUtil. The two callbacks end the list's refresh state and set its has-more-data flag, and
 * onDestroy cancels whatever is still running.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.model.UserList;
import com.norrirex.shaishai.model.follow.FollowingListTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;

public class FollowingActivity extends ImageFetcherWithCSABActivity
        implements PullToRefreshBase.OnRefreshListener<ListView> {

    private ViewGroup loadingPanel;

    private ViewGroup noDataPanel;
    private TextView nodataText;

    private PullToRefreshListView refreshList;
    private ListView listView;

    /**
     * Read from resources in onCreate and used as the page length for both first-page and
     * next-page requests.
     */
    private int pageSize;

    private UserAdapter adapter;

    /**
     * Kept in fields so that cancelTasks can reach the latest task of each kind; the callbacks are
     * created once and reused.
     */
    private FollowingListTask firstPageTask;
    private FirstPageCallback firstPageCallback;

    private FollowingListTask nextPageTask;
    private NextPageCallback nextPageCallback;

    /**
     * Keeps users in arrival order and drops repeats by id, so overlapping pages do not show a
     * user twice. Example: page one holds ids 1 to 20 and page two returns 20 to 39; id 20 is
     * skipped and 39 rows remain.
     */
    private class UserAdapter extends BaseAdapter {

        private ArrayList<User> users = new ArrayList<User>();
        private SparseBooleanArray seenIds = new SparseBooleanArray();

        public UserAdapter() {
        }

        /**
         * Clears the list and the id set together so the set always describes exactly the users
         * held; a null or empty array leaves the adapter empty.
         */
        public void replaceUsers(User[] moreUsers) {
            users.clear();
            seenIds.clear();
            appendUsers(moreUsers);
        }

        public void appendUsers(User[] moreUsers) {
            // Nothing is added for a null or empty page, so the existing rows stay as they are.
            if (ArrayUtils.isEmptyArray(moreUsers)) {
                return;
            }
            for (User user : moreUsers) {
                int id = user.getId();
                if (!seenIds.get(id)) {
                    users.add(user);
                    seenIds.put(id, true);
                }
            }
        }

        public int size() {
            return users.size();
        }

        /**
         * Every row is reported as disabled, so the list treats rows as not clickable or
         * selectable.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, not the user's id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            User user = users.get(position);
            FollowingItemView itemView;
            // The adapter only ever creates FollowingItemView, so a recycled view can be cast back
            // safely; setFollowing rebinds every field.
            if (convertView == null) {
                itemView = new FollowingItemView(FollowingActivity.this);
            } else {
                itemView = (FollowingItemView) convertView;
            }
            itemView.setFollowing(user);
            return itemView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.following_list);

        loadingPanel = (ViewGroup) findViewById(R.id.panel_loading);

        noDataPanel = (ViewGroup) findViewById(R.id.panel_nodata);
        nodataText = (TextView) noDataPanel.findViewById(R.id.text_nodata);
        nodataText.setText("暂未关注任何人");

        refreshList = (PullToRefreshListView) findViewById(R.id.list_following);
        listView = refreshList.getRefreshableView();
        // Pull-down refresh is on and pull-up is off, so further pages load by scrolling to the
        // end instead.
        refreshList.setPullRefreshEnabled(true);
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);

        refreshList.setOnRefreshListener(this);

        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
        adapter = new UserAdapter();
        listView.setAdapter(adapter);

        // Must be read before loadFirstPage below, because the page request is built from it.
        pageSize = getResources().getInteger(R.integer.following_page_size);

        // Only the initial load shows this panel; FirstPageCallback hides it whether the load
        // succeeds or is cancelled.
        loadingPanel.setVisibility(View.VISIBLE);
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any load still in flight so that no pending task is left behind once the screen
        // is gone.
        cancelTasks();
    }

    private void cancelTasks() {
        TaskUtil.cancelTask(firstPageTask);
        TaskUtil.cancelTask(nextPageTask);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "我的关注");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadNextPage();
    }

    /**
     * Cancelling both tasks first drops a pending next-page load, so an old append cannot land
     * after the list has been reset.
     */
    private void loadFirstPage() {
        cancelTasks();
        if (firstPageCallback == null) {
            firstPageCallback = new FirstPageCallback();
        }
        PageParams params = new PageParams(0, pageSize);
        firstPageTask = new FollowingListTask(this, firstPageCallback);
        firstPageTask.execute(params);
    }

    private class FirstPageCallback implements WeakCallbackTask.ResultCallback<ApiResult<UserList>> {
        @Override
        public void onSuccess(ApiResult<UserList> apiResult) {
            loadingPanel.setVisibility(View.GONE);
            refreshList.onPullDownRefreshComplete();
            // On a null result or a nonzero errno, only the loading and refresh indicators are
            // reset and the old rows stay.
            if (apiResult != null && apiResult.getErrno() == 0) {
                UserList userList = apiResult.getData();
                if (userList != null) {
                    User[] users = userList.users;
                    adapter.replaceUsers(users);
                    adapter.notifyDataSetChanged();
                    // An empty first page shows the no-data panel and stops further loading.
                    // Otherwise the title shows the total, but only when count is positive.
                    if (ArrayUtils.isEmptyArray(users)) {
                        refreshList.setHasMoreData(false);
                        noDataPanel.setVisibility(View.VISIBLE);
                    } else {
                        refreshList.setHasMoreData(true);
                        noDataPanel.setVisibility(View.GONE);
                        if (userList.count > 0) {
                            customActionBar.setTitle("我的关注(共" + userList.count + "人)");
                        }
                    }
                } else {
                    refreshList.setHasMoreData(false);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<UserList> apiResult) {
            loadingPanel.setVisibility(View.GONE);
            refreshList.onPullDownRefreshComplete();
        }
    }

    private void loadNextPage() {
        cancelTasks();
        if (nextPageCallback == null) {
            nextPageCallback = new FollowingActivity.NextPageCallback();
        }
        // Starts at the number of unique users already held. With 20 rows and a page size of 20,
        // the request starts at position 20.
        PageParams params = new PageParams(adapter.size(), pageSize);
        nextPageTask = new FollowingListTask(this, nextPageCallback);
        nextPageTask.execute(params);
    }

    private class NextPageCallback implements WeakCallbackTask.ResultCallback<ApiResult<UserList>> {
        @Override
        public void onSuccess(ApiResult<UserList> apiResult) {
            refreshList.onPullUpRefreshComplete();
            if (apiResult != null && apiResult.getErrno() == 0) {
                UserList userList = apiResult.getData();
                if (userList != null) {
                    User[] users = userList.users;
                    // An empty page marks the end of the list; an error result leaves the
                    // has-more-data flag unchanged.
                    if (ArrayUtils.isEmptyArray(users)) {
                        refreshList.setHasMoreData(false);
                    } else {
                        adapter.appendUsers(users);
                        adapter.notifyDataSetChanged();
                        refreshList.setHasMoreData(true);
                    }
                } else {
                    refreshList.setHasMoreData(false);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<UserList> apiResult) {
            refreshList.onPullUpRefreshComplete();
        }
    }
}

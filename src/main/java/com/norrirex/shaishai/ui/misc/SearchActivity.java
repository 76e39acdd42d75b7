/*
 * Searches users by keyword and lists them with the keyword highlighted. Each text change cancels
 * the running search and schedules a SearchRunnable on a Handler 200 ms later; that runnable
 * reloads from offset 0 and replaces the list. Reaching the end of the list loads the next page,
 * starting at the current user count, in append mode. Only one SearchUsersTask is kept, and every
 * new load cancels the previous one. Results pass through a single SearchResultCallback into
 * UserListAdapter, which drops users already shown, and tapping a row opens that user's center
 * page.
 */
package com.norrirex.shaishai.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.model.UserList;
import com.norrirex.shaishai.model.feed.SearchUsersTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.search.FocusTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.ui.user.center.UserCenterActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;

public class SearchActivity extends ImageFetcherWithCSABActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
    private EditText keywordEdit;
    private PullToRefreshListView pullRefreshView;
    private ListView listView;
    private UserListAdapter adapter;
    /**
     * Read from resources and used both as the request size and to judge whether another page
     * exists.
     */
    private int pageSize;
    private Handler handler;
    private Runnable searchRunnable = new SearchRunnable(this);
    private SearchResultCallback resultCallback;
    private UserClickListener userClickListener;
    /**
     * The search currently running, if any; it is cancelled before each new load and on destroy.
     */
    private SearchUsersTask searchTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_user);
        keywordEdit = (EditText)findViewById(R.id.edit_search_user_keyword);
        pullRefreshView = (PullToRefreshListView) findViewById(R.id.listview_search_user);
        listView = pullRefreshView.getRefreshableView();
        //pull to refresh settings
        pullRefreshView.setPullRefreshEnabled(false);
        // Only scroll-driven loading is on, so onPullUpToRefresh serves as the load-more hook and
        // onPullDownToRefresh has nothing to do.
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setScrollLoadEnabled(true);
        pullRefreshView.setOnRefreshListener(this);
        //set divider
        listView.setDivider(null);
        //create handler
        handler = new Handler();
        //adapter
        adapter = new UserListAdapter();
        listView.setAdapter(adapter);
        keywordEdit.addTextChangedListener(new SearchTextWatcher());
        pageSize = getResources().getInteger(R.integer.common_page_size);
        resultCallback = new SearchResultCallback();
        userClickListener = new UserClickListener();
    }
    
    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "搜索用户");
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A debounced search still pending would otherwise start a task after destruction, so it
        // is removed and the running task is cancelled too.
        handler.removeCallbacks(searchRunnable);
        cancelSearch();
    }
    
    private void cancelSearch() {
        TaskUtil.cancelTask(searchTask);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The next page starts at the number of users shown, e.g. with 20 shown the request begins
        // at offset 20, and results are appended.
        loadSearchResults(adapter.getUserCount(), true);
    }
    
    /**
     * Starts a search for the current keyword from beginPos. SearchRunnable passes 0 with
     * appendMode false for a fresh search; onPullUpToRefresh passes the shown count with true for
     * the next page.
     */
    void loadSearchResults(int beginPos, boolean appendMode) {
        cancelSearch();
        String keyword = keywordEdit.getText().toString();
        // An empty keyword ends the pull-up loading state and leaves the current results in place.
        if(TextUtils.isEmpty(keyword)) {
            pullRefreshView.onPullUpRefreshComplete();
            return;
        }
        // The one shared callback is reconfigured for each request, so its mode and keyword match
        // the search started last.
        resultCallback.setAppendMode(appendMode);
        resultCallback.setKeyword(keyword);
        searchTask = new SearchUsersTask(this, resultCallback);
        SearchUsersTask.SearchUsersRequest request = new SearchUsersTask.SearchUsersRequest(keyword, beginPos, pageSize,
                SearchUsersTask.SearchUsersRequest.SearchMode.JustSearch);
        searchTask.execute(request);
    }
    
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Each change ends the pull state, cancels the running search and restarts the 200 ms
            // delay. Typing "abc" with 100 ms gaps therefore fires one search, 200 ms after the
            // last key.
            pullRefreshView.onPullDownRefreshComplete();
            cancelSearch();
            handler.removeCallbacks(searchRunnable);
            handler.postDelayed(searchRunnable, 200);
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }
    }
    
    private class UserClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // getView stores each row's User under this tag key; a view without one is ignored.
            User user = (User) v.getTag(R.id.view_data_tag_id);
            if(user != null) {
                Intent intent = new Intent(SearchActivity.this, UserCenterActivity.class);
                intent.putExtra("extra_user_id", user.getId());
                startActivity(intent);
            }
        }
        
    }
    
    /**
     * Applies a finished search to the list; loadSearchResults sets appendMode and keyword just
     * before the task starts.
     */
    private class SearchResultCallback implements WeakCallbackTask.ResultCallback<ApiResult<UserList>>{
        private boolean appendMode = false;
        private String keyword;
        
        public void setAppendMode(boolean value) {
            appendMode = value;
        }
        
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onSuccess(ApiResult<UserList> response) {
            // Both refresh states end whatever the reply holds, so neither pull indicator stays
            // active afterwards.
            pullRefreshView.onPullDownRefreshComplete();
            pullRefreshView.onPullUpRefreshComplete();
            // A null response or a non-zero errno leaves the list and the more-data flag
            // unchanged.
            if(response != null && response.getErrno() == 0) {
                UserList feedList = response.getData();
                if(feedList != null) {
                    // The adapter highlights the keyword this request used, not the field's
                    // current text.
                    adapter.setKeyword(keyword);
                    User[] users = feedList.users;
                    if(appendMode) {
                        adapter.appendUsers(users);
                    }
                    else {
                        adapter.replaceUsers(users);
                    }
                    // A full page means more may remain: with pageSize 20, a reply of 20 users
                    // enables loading more, while 13 or none stops it.
                    if(users != null && users.length >= pageSize) {
                        pullRefreshView.setHasMoreData(true);
                    }
                    else {
                        pullRefreshView.setHasMoreData(false);
                    }
                }
                else {
                    pullRefreshView.setHasMoreData(false);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<UserList> response) {
            // A cancelled search only resets the refresh indicators and leaves the list as it was.
            pullRefreshView.onPullDownRefreshComplete();
            pullRefreshView.onPullUpRefreshComplete();
        }
    }
    
    /**
     * Row subviews are cached in the view's default tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public MaskAvatarView avatar;
        public FocusTextView nameView;
        public ImageView divider;
    }
    
    private class UserListAdapter extends BaseAdapter {
        private int itemAvatarSize = 0;
        private LayoutInflater inflater;
        private ArrayList<User> users;
        private String keyword;
        /**
         * Ids of users already in the list, used to drop repeats across pages.
         */
        private SparseBooleanArray userIdSet = new SparseBooleanArray();
        
        public UserListAdapter() {
            inflater = getLayoutInflater();
            users = new ArrayList<User>();
            itemAvatarSize = getResources().getDimensionPixelSize(R.dimen.feed_publish_user_avatar_size);
        }
        
        /**
         * A fresh result set clears both the list and the id set, so users seen before can appear
         * again.
         */
        public void replaceUsers(User... newUsers) {
            users.clear();
            userIdSet.clear();
            appendUsers(newUsers);
        }
        
        public void appendUsers(User... newUsers) {
            // A null or empty array adds nothing, but the change is still announced, so replacing
            // with no results clears the visible list.
            if(!ArrayUtils.isEmptyArray(newUsers)) {
                for (User user : newUsers) {
                    int userId = user.getId();
                    // A user whose id is already present is skipped, e.g. id 42 arriving again on
                    // page two is not added twice.
                    if(!userIdSet.get(userId)) {
                        userIdSet.put(userId, true);
                        users.add(user);
                    }
                }
            }
            notifyDataSetChanged();
        }
        
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public int getUserCount() {
            return users.size();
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
            return position;
        }
        
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
        
        /**
         * Rows are not selectable through the list; taps go to the click listener each row gets in
         * getView.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            User user = users.get(position);
            
            if(user == null) {
                return null;
            }
            
            ViewHolder holder;
            if(view == null) {
                view = inflater.inflate(R.layout.search_user_item, parent, false);
                holder = new ViewHolder();
                holder.avatar = (MaskAvatarView) view.findViewById(R.id.maskimage_search_user_avatar);
                holder.nameView = (FocusTextView) view.findViewById(R.id.text_search_user_name);
                holder.divider = (ImageView) view.findViewById(R.id.image_search_user_spliter);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }
            
            // The tag and listener are set on every bind because a recycled row may have shown
            // another user.
            view.setTag(R.id.view_data_tag_id, user);
            view.setOnClickListener(userClickListener);
            holder.avatar.setImageLoader(getImageWorker(), itemAvatarSize);
            holder.avatar.setUser(user, CenterType.UNDEFINED);
            holder.nameView.highlight(user.getName(), keyword);
            // The divider is hidden only under the last row, and it is shown again when a recycled
            // row is reused at another position.
            if(isLastItem(position)) {
                holder.divider.setVisibility(View.GONE);
            }
            else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return view;
        }
        
        private boolean isLastItem(int position) {
            return position == users.size()-1;
        }
    }
}

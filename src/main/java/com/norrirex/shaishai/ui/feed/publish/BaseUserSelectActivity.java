/*
 * Lets the user pick several users from a paged list, while a MultiSelectContactView above it
 * shows the picks and holds the search text. An empty keyword loads the followed-users list and
 * any other keyword runs a user search; both report into one shared UserLoadCallback, which
 * replaces or appends adapter rows. Selections flow both ways: checking a row adds a contact
 * through UserSelectionListener, and adding or removing a contact updates the adapter through
 * ContactChangeListener and refreshes the confirm label. Keyword edits are debounced through
 * uiHandler, and the picks survive recreation through the saved-state bundle.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.PageParams;
import com.norrirex.shaishai.model.UserList;
import com.norrirex.shaishai.model.feed.SearchUsersTask;
import com.norrirex.shaishai.model.feed.SearchUsersTask.SearchUsersRequest;
import com.norrirex.shaishai.model.feed.SearchUsersTask.SearchUsersRequest.SearchMode;
import com.norrirex.shaishai.model.follow.FollowingListTask;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.feed.publish.MultiSelectContactView.OnContactListChangedListener;
import com.norrirex.shaishai.ui.feed.publish.MultiSelectContactView.OnSearchKeywordChangedListener;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;

import java.util.ArrayList;

/**
 * 在晒晒中用于用户选择的Activity，
 * 
 */
public abstract class BaseUserSelectActivity extends ImageFetcherWithCSABActivity implements OnRefreshListener<ListView> {

	private PullToRefreshListView refreshListView;
	private FinishActionProvider finishAction;
	private Handler uiHandler;
	/**
	 * Rows requested per page, read from resources; the selection limit comes from getPageSize()
	 * instead, despite the name.
	 */
	private int pageSize;
	private FollowingListTask userListTask;
	private SearchUsersTask searchTask;
	private UserLoadCallback loadCallback;
	// 搜索用户任务延迟0.2秒执行
	private Runnable searchRunnable = new LoadUsersRunnable(this);
	private UserSelectionListener selectionListener;

	MultiSelectContactView contactView;
	ListView listView;
	AtUserAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_publish_user);

		uiHandler = new Handler();
		contactView = (MultiSelectContactView) findViewById(R.id.panel_feed_publish_user_select_contact);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_feed_publish_user);
		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		pageSize = getResources().getInteger(R.integer.common_page_size);
		loadCallback = new UserLoadCallback();
		selectionListener = new UserSelectionListener();
		adapter = new AtUserAdapter(this, getImageWorker());
		adapter.setSelectionListener(selectionListener);
		// getPageSize() sets the most users that may be picked; going past it reaches
		// onMaxReached.
		adapter.setMaxSelectCount(getPageSize());
		listView.setAdapter(adapter);
		// Only scroll-to-bottom loading stays on, so onPullUpToRefresh fires when the end of the
		// list is reached and pull gestures do nothing.
		refreshListView.setPullRefreshEnabled(false);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(this);
		
		contactView.setImageWorker(getImageWorker());
		contactView.setOnContactListChangedListener(new ContactChangeListener());
		contactView.setOnSearchKeywordChangedListener(new KeywordChangeListener());
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new ListHeightListener(this));

		// 加载已选择的用户到已选择用户区域
		loadSelectedUsers(savedInstanceState);
	}

	/**
	 * 用于加载已选择的用户
	 * @param savedInstanceState
	 */
	@SuppressWarnings("unchecked")
	private void loadSelectedUsers(Bundle savedInstanceState) {
		ArrayList<User> selectedFriends;
		if (savedInstanceState != null) {
			// Restored state wins over the intent extra, so picks made before recreation are kept;
			// the key matches onSaveInstanceState.
			selectedFriends = savedInstanceState.getParcelableArrayList("state_selected_user_list");
		} else {
			selectedFriends = getIntent().getParcelableArrayListExtra("extra_selected_user_list");
		}
		// 加载已选择的用户到已选择用户区域
		contactView.setContactList(selectedFriends.toArray(new User[0]));
		// 加载最初的用户列表
		loadUsers(0, false, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.next_step_menu, menu);

		finishAction = (FinishActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.actionitem_next_step));
		// Confirm is enabled even with no picks, so an empty selection can be confirmed.
		finishAction.setEnabled(true);
		finishAction.setListener(new ConfirmSelectionListener(this));
		// finishAction is null until this point, so label updates from contacts loaded in onCreate
		// were skipped; this call catches up.
		updateConfirmLabel();
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("state_selected_user_list", contactView.getContactList());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending debounced search so it cannot run after the activity is gone.
		uiHandler.removeCallbacks(searchRunnable);
		cancelTasks();
	}

	private void cancelTasks() {
		TaskUtil.cancel(userListTask);
		TaskUtil.cancel(searchTask);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新

		loadUsers(0, false, false);
	}

	/**
	 * The next page starts at the count already shown, e.g. with 20 rows loaded it requests from
	 * offset 20; the strict-follower flag only affects keyword searches.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 滚动到底部加载下一页

		loadUsers(adapter.getUserCount(), true, adapter.hasUnfollowedUsers());
	}

	void loadUsers(int start, boolean isLoadMore, boolean strictFollower) {
		// Both task kinds report into the single loadCallback, whose mode and keyword are
		// overwritten below, so any earlier request is cancelled first.
		cancelTasks();
		String keyword = contactView.getSearchKeyword();
		// True makes the callback append to the adapter; false makes it replace the rows.
		loadCallback.setRefresh(isLoadMore);
		loadCallback.setKeyword(keyword);

		// An empty keyword lists followed users; the search mode and strict-follower flag apply
		// only to searches.
		if (TextUtils.isEmpty(keyword)) {
			userListTask = new FollowingListTask(this, loadCallback);
			PageParams params = new PageParams(start, pageSize);
			userListTask.execute(params);
		} else {
			searchTask = new SearchUsersTask(this, loadCallback);
			SearchUsersRequest request = new SearchUsersRequest(keyword, start, pageSize, getSearchType(), strictFollower ? 1 : 0);
			searchTask.execute(request);
		}
	}
	
	/**
	 * 更新确认的文本，当选择的数目大于0时，文本中附带上选择的数目，否则不带
	 */
	private void updateConfirmLabel() {
		if (finishAction != null) {
			int selectedCount = contactView.getContactList().size();
			int maxCount = getPageSize();
			// E.g. 3 picked with a limit of 10 gives the confirm text followed by (3/10); with
			// none picked, the bare text is shown.
			String priLabel = selectedCount == 0 ? getString(R.string.menu_confirm) : 
				getString(R.string.menu_confirm) + "(" + selectedCount + "/" + maxCount + ")";
			finishAction.setTitle(priLabel);
		}
	}

	/**
	 * 获取在一个页面可以选择的最大用户数量
	 * @return
	 */
	protected abstract int getPageSize();
	
	/**
	 * 获取搜索的类型
	 * @return
	 */
	protected abstract SearchMode getSearchType();

	/**
	 * Shared result handler for both task kinds; its fields hold the mode and keyword of the
	 * latest request.
	 */
	private class UserLoadCallback implements ResultCallback<ApiResult<UserList>> {
		private boolean refresh = false;
		private String keyword;

		public void setRefresh(boolean refresh) {
			this.refresh = refresh;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public void onSuccess(ApiResult<UserList> result) {
			// 关闭Loading动画
			refreshListView.onPullDownRefreshComplete();
			// The indicators stop on any result, including errors, which otherwise leave the list
			// unchanged.
			refreshListView.onPullUpRefreshComplete();

			if (result != null && result.getErrno() == 0) {
				UserList userList = result.getData();
				// A successful reply with no data ends paging without touching the rows.
				if (userList == null) {
					refreshListView.setHasMoreData(false);
					return;
				}
				// The adapter gets the keyword of the request that produced these rows, not the
				// current field text.
				adapter.setKeyword(keyword);
				User[] users = userList.users;
				if (refresh) {
					adapter.addUsers(users);
				} else {
					adapter.setUsers(users);
				}
				// A short page means the end: with 20 per page, a reply of 7 rows or none turns
				// scroll loading off.
				if (users == null || users.length < pageSize) {
					refreshListView.setHasMoreData(false);
				} else {
					refreshListView.setHasMoreData(true);
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<UserList> result) {
			refreshListView.onPullDownRefreshComplete();
			refreshListView.onPullUpRefreshComplete();
		}

	}

	private class ContactChangeListener implements OnContactListChangedListener {

		@Override
		public void onContactAdded(User user, int pos) {
			adapter.selectUsers(user);
			updateConfirmLabel();
		}

		@Override
		public void onContactRemoved(User user, int pos) {
			adapter.removeUser(user);
			updateConfirmLabel();
		}

	}

	private class KeywordChangeListener implements OnSearchKeywordChangedListener {

		@Override
		public void onKeywordChanged(String keyword, String lastKeyword) {
			// Stops a running load indicator and restarts the 200 ms wait, so only the last
			// keyword in a burst of typing reaches the runnable.
			refreshListView.onPullUpRefreshComplete();
			uiHandler.removeCallbacks(searchRunnable);
			uiHandler.postDelayed(searchRunnable, 200);
		}

	}

	private class UserSelectionListener implements AtUserAdapter.SelectionListener {

		@Override
		public void onSelected(User user) {
			// A checked row is mirrored into the contact strip, which in turn calls
			// ContactChangeListener.
			contactView.addContacts(user);
		}

		@Override
		public void onDeselected(User user) {
			contactView.removeContact(user);
		}

		@Override
		public void onMaxReached(User user, int maxCount) {
			// Shows the limit, then unchecks the row that went over it.
			ToastUtils.showFormattedToast(BaseUserSelectActivity.this, R.string.feed_publish_user_reach_maxcount, maxCount);
			adapter.removeUser(user);
		}

	}

}

/*
 * Screen that lists the tuhao activity feed of the user passed in the extra_user intent extra. On
 * creation it starts a MatrixItemsTask, whose items bind gift rows, and triggers a pull-down
 * refresh. Pull-down reloads the first page through RefreshCallback, which replaces the adapter's
 * data, while scrolling to the end loads the next page through LoadMoreCallback, which appends.
 * DynamicAdapter keeps messages in order, plus users, photos and matrix items keyed by id, so each
 * row can be bound with its related records. onDestroy cancels all three tasks.
 */
package com.norrirex.shaishai.ui.user.center;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.TuhaoMsg;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.UidPageParams;
import com.norrirex.shaishai.model.gift.MatrixItemsTask;
import com.norrirex.shaishai.model.gift.MatrixItemsTask.MatrixItems;
import com.norrirex.shaishai.model.gift.MatrixItemsTask.MatrixItemsParams;
import com.norrirex.shaishai.model.tuhao.TuhaoMsgResult;
import com.norrirex.shaishai.model.tuhao.VipTuhaoListTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.HelpActionProvider;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.tuhao.TuhaoMsgGiftItemView;
import com.norrirex.shaishai.ui.comp.tuhao.TuhaoMsgIDPhotoItemView;
import com.norrirex.shaishai.ui.web.CommonWebActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;

import java.util.ArrayList;

public class VipTuhaoDynamicActivity extends ImageFetcherWithCSABActivity implements
		SimpleSubmenuItem.OnSubmenuItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	
	private PullToRefreshListView pullListView;
	
	private ListView listView;
	
	private User user;
	
	private DynamicAdapter adapter;
	
	private DynamicLoadCallback dynamicLoadCallback;
	
	private MatrixItemsTask dynamicLoadTask;
	
	private RefreshCallback refreshCallback;
	
	private VipTuhaoListTask refreshTask;
	
	private LoadMoreCallback loadMoreCallback;
	
	private VipTuhaoListTask loadMoreTask;
	
	/**
	 * Messages per page, read from resources. It is also the threshold that decides whether more
	 * pages exist.
	 */
	private int pageSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tuhao_dynamic);
		
		pageSize = getResources().getInteger(R.integer.dynamic_page_size);
		
		pullListView = (PullToRefreshListView) findViewById(R.id.list_tuhao_dynamic);
		listView = pullListView.getRefreshableView();
		
		// Pull-down refresh is on and the pull-up gesture is off, so further pages load only by
		// scrolling to the end, which calls onPullUpToRefresh.
		pullListView.setPullRefreshEnabled(true);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		pullListView.setOnRefreshListener(this);
		
		listView.setDivider(null);
		
		adapter = new DynamicAdapter();
		listView.setAdapter(adapter);
		
		// Runs before loadDynamics so that user is set when the triggered refresh builds its
		// request from user.getId().
		readUserFromIntent();
		
		loadDynamics();
	}
	
	private void readUserFromIntent() {
		user = getIntent().getParcelableExtra("extra_user");
		if (user != null) {
			customActionBar.setTitle(user.getName());
			customActionBar.setSubTitle("的土豪动态");
		}
	}
	
	private void loadDynamics() {
		dynamicLoadCallback = new DynamicLoadCallback();

		// Requests matrix items with version 0 and category 3. The result only fills the adapter's
		// matrixItems lookup, so this request runs alongside the message refresh, and rows bound
		// earlier are redrawn when it arrives.
		MatrixItemsParams params = new MatrixItemsParams();
		params.version = 0;
		params.category = 3;
		
		dynamicLoadTask = new MatrixItemsTask(this, dynamicLoadCallback);
		dynamicLoadTask.execute(params);
		
		// Triggers the first page load through onPullDownToRefresh
		pullListView.doPullRefreshing(true, 50);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		getMenuInflater().inflate(R.menu.help_menu, menu);
		
		// The help action provider reports its submenu clicks to this activity, which handles them
		// in onSubMenuItemClick.
		HelpActionProvider helpProvider = (HelpActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.actionitem_help_flow));
		helpProvider.setListener(this);
		helpProvider.setSubmenuText("什么是土豪");
		
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancels the matrix-item, refresh and load-more tasks started by this screen.
		TaskUtil.cancel(dynamicLoadTask);
		TaskUtil.cancel(refreshTask);
		TaskUtil.cancel(loadMoreTask);
	}
	
	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "土豪动态");
	}
	
	@Override
	public void onSubMenuItemClick(View view) {
		switch (view.getId()) {
		case R.id.menuitem_help:
			CommonWebActivity.start(this, R.string.tuhao_help_url);
			break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh cancels both the previous refresh and any pending load-more, so an older page
		// is not applied after the new first page.
		TaskUtil.cancel(refreshTask);
		TaskUtil.cancel(loadMoreTask);
		
		// The callback is created once and shared by every later refresh task.
		if (refreshCallback == null) {
			refreshCallback = new RefreshCallback();
		}
		refreshTask = new VipTuhaoListTask(this, refreshCallback);
		
		UidPageParams params = new UidPageParams();
		params.uid = user.getId();
		// A refresh always asks for offset 0 with pageSize entries.
		params.start = 0;
		params.limit = pageSize;
		
		refreshTask.execute(params);
		
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only the previous load-more is cancelled here, and a running refresh is left alone.
		TaskUtil.cancel(loadMoreTask);
		
		if (loadMoreCallback == null) {
			loadMoreCallback = new LoadMoreCallback();
		}
		loadMoreTask = new VipTuhaoListTask(this, loadMoreCallback);
		
		UidPageParams params = new UidPageParams();
		params.uid = user.getId();
		// The offset is the count of distinct messages held. With 20 loaded and pageSize 20, the
		// next request asks for start 20, limit 20.
		params.start = adapter == null ? 0 : adapter.getDataCount();
		params.limit = pageSize;
		
		loadMoreTask.execute(params);
	}
	
	private class DynamicAdapter extends BaseAdapter {
		
		private ArrayList<TuhaoMsg> msgs = new ArrayList<TuhaoMsg>();
		
		/**
		 * Ids of messages already in msgs, used to drop duplicates when pages overlap.
		 */
		private SparseBooleanArray msgIds = new SparseBooleanArray();
		
		/**
		 * Users by id, looked up for both the sender (userid) and the model (modelid) of each
		 * message.
		 */
		private SparseArray<User> users = new SparseArray<User>();
		
		/**
		 * Photos by id, looked up through a message's intdata1 for ID-photo rows.
		 */
		private SparseArray<Photo> photos = new SparseArray<Photo>(); 
		
		/**
		 * Matrix items by id, looked up through intdata1 for gift rows. setData does not clear
		 * them, so they survive refreshes.
		 */
		private SparseArray<MatrixItem> matrixItems = new SparseArray<MatrixItem>();
		
		public DynamicAdapter() {
			
		}
		
		/**
		 * Clears messages, users and photos, then reuses appendData so the same duplicate
		 * filtering applies.
		 */
		public void setData(TuhaoMsg[] newMsgs, User[] newUsers, Photo[] newPhotos) {
			msgs.clear();
			msgIds.clear();
			users.clear();
			photos.clear();
			
			appendData(newMsgs, newUsers, newPhotos);
		}
		
		/**
		 * Messages keep their arrival order, and a message whose id is already held is skipped.
		 * For example, if ids 5, 6 and 7 are held and the next page brings 7 and 8, only 8 is
		 * added. Users and photos are put by id, so a repeated id replaces the older entry. Arrays
		 * that ArrayUtils reports as empty are skipped.
		 */
		public void appendData(TuhaoMsg[] newMsgs, User[] newUsers, Photo[] newPhotos) {
			if (!ArrayUtils.isEmptyArray(newMsgs)) {
				for (TuhaoMsg msg : newMsgs) {
					int id = msg.getId(); 
					if (!msgIds.get(id)) {
						msgs.add(msg);
						msgIds.put(id, true);
					}
				}
			}
			
			if (!ArrayUtils.isEmptyArray(newUsers)) {
				for (User user : newUsers) {
					users.put(user.getId(), user);
				}
			}
			
			if (!ArrayUtils.isEmptyArray(newPhotos)) {
				for (Photo photo : newPhotos) {
					photos.put(photo.getId(), photo);
				}
			}
		}
		
		public int getDataCount() {
			return msgs.size();
		}
		
		public void setMatrixItems(MatrixItem[] items) {
			if (!ArrayUtils.isEmptyArray(items)) {
				for (MatrixItem item : items) {
					matrixItems.put(item.getId(), item);
				}
			}
		}
		
		@Override
		public int getCount() {
			return msgs.size();
		}

		@Override
		public Object getItem(int position) {
			return msgs.get(position);
		}

		/**
		 * Row ids are positions, not message ids.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Rows are display-only: no row is enabled, so taps on them are not handled as item
		 * clicks.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getItemViewType(int position) {
			// Unknown message types map to -1 so their views are not recycled
			int msgtype = msgs.get(position).getMsgtype();
			// Gift rows are type 0 and ID-photo rows are type 1, which matches the count of 2
			// below. This lets the casts in the build methods rely on a recycled view being of the
			// same class.
			return msgtype == TuhaoMsg.MESSAGE_TYPE_OF_GIFT ? 0 : (msgtype == TuhaoMsg.MESSAGE_TYPE_OF_IDPHOTO ? 1 : -1);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TuhaoMsg msg = msgs.get(position);
			
			// The branch is chosen by the message's own type checks, and any other type gets an
			// empty, hidden placeholder view.
			if (msg.isGiftMessage()) {
				convertView = buildGiftItemView(msg, convertView);
			} else if (msg.isIdphotoMessage()) {
				convertView = buildIdPhotoItemView(msg, convertView);
			} else {
				if (convertView == null) {
					convertView = new View(VipTuhaoDynamicActivity.this);
					convertView.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
		
		private TuhaoMsgGiftItemView buildGiftItemView(TuhaoMsg msg, View convertView) {
			TuhaoMsgGiftItemView item;
			
			if (convertView == null) {
				item = new TuhaoMsgGiftItemView(VipTuhaoDynamicActivity.this);
			} else {
				item = (TuhaoMsgGiftItemView) convertView;
			}
			
			// Binds the message with its sender, its model and the matrix item named by intdata1.
			// SparseArray.get returns null for any of these that is not yet in its map, for
			// example before the matrix items arrive.
			item.bind(msg, users.get(msg.getUserid()), users.get(msg.getModelid()), matrixItems.get(msg.getIntdata1()));
			
			return item;
		}
		
		private TuhaoMsgIDPhotoItemView buildIdPhotoItemView(TuhaoMsg msg, View convertView) {
			TuhaoMsgIDPhotoItemView item;
			
			if (convertView == null) {
				item = new TuhaoMsgIDPhotoItemView(VipTuhaoDynamicActivity.this);
			} else {
				item = (TuhaoMsgIDPhotoItemView) convertView;
			}
			
			item.bind(msg, users.get(msg.getUserid()), users.get(msg.getModelid()), photos.get(msg.getIntdata1()));
			
			return item;
		}
		
	}
	
	private class DynamicLoadCallback implements ResultCallback<ApiResult<MatrixItems>> {

		@Override
		public void onSuccess(ApiResult<MatrixItems> apiResult) {
			// Only errno 0 with non-null data is applied. Any other outcome leaves the lookup
			// unchanged.
			if (apiResult != null && apiResult.getErrno() == 0) {
				MatrixItems items = apiResult.getData();
				
				if (items != null) {
					adapter.setMatrixItems(items.items);
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<MatrixItems> apiResult) {
			
		}
		
	}
	
	private class RefreshCallback implements ResultCallback<ApiResult<TuhaoMsgResult>> {

		@Override
		public void onSuccess(ApiResult<TuhaoMsgResult> apiResult) {
			// Ends the pull-down indicator first, whatever the result.
			pullListView.onPullDownRefreshComplete();
			if (apiResult != null && apiResult.getErrno() == 0) {
				TuhaoMsgResult msgResult = apiResult.getData();
				if (msgResult != null) {
					TuhaoMsg[] msgs = msgResult.msgs;
					Photo[] photos = msgResult.photos;
					User[] users = msgResult.users;
					
					// A non-empty first page replaces the list, and more data is allowed only when
					// the page is full. With pageSize 20, a page of 20 keeps scroll loading on and
					// a page of 12 stops it. An empty page keeps the current rows and only stops
					// further loading.
					if (!ArrayUtils.isEmptyArray(msgs)) {
						adapter.setData(msgs, users, photos);
						adapter.notifyDataSetChanged();
						pullListView.setHasMoreData(msgs.length >= pageSize);
					} else {
						pullListView.setHasMoreData(false);
					}
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<TuhaoMsgResult> apiResult) {
			// Ends the indicator even when the task is cancelled, for example by a newer refresh.
			pullListView.onPullDownRefreshComplete();
		}
		
	}
	
	private class LoadMoreCallback implements ResultCallback<ApiResult<TuhaoMsgResult>> {

		@Override
		public void onSuccess(ApiResult<TuhaoMsgResult> apiResult) {
			// Appends without clearing, and a short or empty page stops scroll loading.
			pullListView.onPullUpRefreshComplete();
			if (apiResult != null && apiResult.getErrno() == 0) {
				TuhaoMsgResult msgResult = apiResult.getData();
				if (msgResult != null) {
					adapter.appendData(msgResult.msgs, msgResult.users, msgResult.photos);
					adapter.notifyDataSetChanged();
					// Uses the raw page length, duplicates included, so a full page of
					// already-held messages still allows another load.
					pullListView.setHasMoreData(msgResult.msgs != null && msgResult.msgs.length >= pageSize);
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<TuhaoMsgResult> apiResult) {
			// Ends the indicator when a newer load-more or a refresh cancels this one.
			pullListView.onPullUpRefreshComplete();
		}
		
	}
	
}

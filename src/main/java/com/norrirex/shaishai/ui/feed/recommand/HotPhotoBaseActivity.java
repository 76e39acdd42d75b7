/*
 * Base screen for a pull-to-refresh list that shows photo items two per row. A pull-down calls the
 * subclass's loadLatest with one page size. Scrolling to the end calls loadMore with the number of
 * items already held. Results return through RefreshCallback, which replaces the adapter's items,
 * or through LoadMoreCallback, which appends them. Both callbacks update itemCount and compare the
 * batch size with pageSize to decide whether more can load, and tapping a photo opens the user
 * center for that item's model id.
 */
package com.norrirex.shaishai.ui.feed.recommand;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HomeData;
import com.norrirex.shaishai.entity.HomeData.HotItem;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.user.center.UserCenterActivity;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;

/**
 * 推荐头条/图集 - 美女图文集界面
 *
 */
public abstract class HotPhotoBaseActivity extends ImageFetcherWithCSABActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	protected PullToRefreshListView refreshList;
	protected ListView listView;
	protected PhotoAdapter adapter;
	protected Handler handler;

	/**
	 * Counts items after duplicate ids are dropped, so it is the offset for the next loadMore.
	 */
	protected int itemCount; // 已加载的推荐数目
	protected int pageSize; // 分页大小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hot_photo_list);

		// 获取分页大小配置
		Resources res = getResources();
		// One integer resource serves both as the request limit and as the threshold for whether
		// more data exists.
		pageSize = res.getInteger(R.integer.hot_photo_page_size);
		handler = new Handler();

		refreshList = (PullToRefreshListView) findViewById(R.id.grid_hot_photo);
		// Pull-down refresh and load-on-scroll are enabled, while drag-to-load at the bottom is
		// disabled.
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(false);
		refreshList.setScrollLoadEnabled(true);
		refreshList.setOnRefreshListener(this);

		listView = refreshList.getRefreshableView();
		listView.setDivider(null);

		adapter = new PhotoAdapter(this);
		listView.setAdapter(adapter);

		// 启动页面加载
		refreshCallback = new RefreshCallback();
		// Both callbacks must exist before the first refresh below, because loadLatest and
		// loadMore pass them to the tasks they start.
		loadMoreCallback = new LoadMoreCallback();
		refreshList.doPullRefreshing(true, 50);
	}

	/**
	 * 帖子刷新回调
	 */
	protected RefreshCallback refreshCallback;

	private class RefreshCallback implements WeakCallbackTask.ResultCallback<ApiResult<HomeData.HotItem[]>> {

		@Override
		public void onSuccess(ApiResult<HomeData.HotItem[]> result) {
			// 隐藏加载圈圈
			refreshList.onPullDownRefreshComplete();
			// A null result or a non-zero errno leaves the list unchanged; only the spinner is
			// hidden.
			if (result != null && result.getErrno() == 0) {
				HomeData.HotItem[] items = result.getData();
				// An empty refresh batch keeps the current items and the current has-more flag.
				if (ArrayUtils.isEmptyArray(items)) {
					// 没有获取到数据
				} else {
					// 是否还可以加载更多
					if (items.length < pageSize) {
						// A short batch means nothing is left: with pageSize 20, 12 items turn
						// scroll loading off, while 20 keep it on.
						refreshList.setHasMoreData(false);
					} else {
						refreshList.setHasMoreData(true);
					}
					// A refresh replaces everything, so itemCount restarts from this batch after
					// duplicates are removed.
					adapter.replaceItems(items);
					itemCount = adapter.getItemCount();
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<HomeData.HotItem[]> result) {
			// A cancelled refresh still ends the pull-down state, so the header does not stay in
			// its loading state.
			refreshList.onPullDownRefreshComplete();
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadLatest(pageSize);
	}

	/**
	 * 更多帖子加载回调
	 */
	protected LoadMoreCallback loadMoreCallback;

	/**
	 * Package-visible so that SmoothScrollRunnable can reach the list through this class's
	 * activity field.
	 */
	class LoadMoreCallback implements WeakCallbackTask.ResultCallback<ApiResult<HomeData.HotItem[]>> {

		// outer activity, used by SmoothScrollRunnable
		final HotPhotoBaseActivity activity = HotPhotoBaseActivity.this;

		@Override
		public void onSuccess(ApiResult<HomeData.HotItem[]> result) {
			// 隐藏加载圈圈
			refreshList.onPullUpRefreshComplete();
			if (result != null && result.getErrno() == 0) {
				HomeData.HotItem[] items = result.getData();
				// An empty load-more batch turns off further paging.
				if (ArrayUtils.isEmptyArray(items)) {
					// 没有获取到数据
					refreshList.setHasMoreData(false);
				} else {
					// 是否还可以加载更多
					if (items.length < pageSize) {
						refreshList.setHasMoreData(false);
					} else {
						refreshList.setHasMoreData(true);
					}
					// appendItems skips ids already shown, so itemCount can grow by less than the
					// batch size.
					adapter.appendItems(items);
					itemCount = adapter.getItemCount();
					// 自动向下滚一行，使列表看起来已经加载了
					handler.post(new SmoothScrollRunnable(this));
				}
			}
		}

		@Override
		public void onCancelled(ApiResult<HomeData.HotItem[]> result) {
			// A cancelled load still ends the pull-up state.
			refreshList.onPullUpRefreshComplete();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The offset is the number of items held, for example 40 after two full pages of 20 with
		// no repeated ids.
		loadMore(itemCount, pageSize);
	}

	public abstract void loadLatest(int limit);

	public abstract void loadMore(int itemId, int limit);

	/**
	 * Keeps items in load order along with a set of their ids, and presents them to the list as
	 * rows of two.
	 */
	protected class PhotoAdapter extends BaseAdapter {

		public PhotoAdapter(Context context) {
			this.context = context;
			clickListener = new PhotoClickListener();
		}

		private class PhotoClickListener implements HotPhotoListItemView.OnHotPhotoClickListener {

			@Override
			public void onHotPhotoClick(View v, HotItem item) {
				// A null item, as bound to an empty right cell, is ignored.
				if (item != null) {
					UserCenterActivity.openById(item.getModelid(), context);
				}
			}

		}

		private ArrayList<HotItem> items = new ArrayList<HotItem>();
		/**
		 * appendItems checks this id set to drop items already present; get returns false for an
		 * id not in the set.
		 */
		private SparseBooleanArray itemIds = new SparseBooleanArray();
		private Context context;
		private PhotoClickListener clickListener;

		/**
		 * The list and the id set are cleared together so that they stay in step; a refresh adds
		 * every item it receives.
		 */
		public void replaceItems(HotItem[] items) {
			this.items.clear();
			itemIds.clear();
			if (!ArrayUtils.isEmptyArray(items)) {
				for (HotItem item : items) {
					this.items.add(item);
					itemIds.put(item.getId(), true);
				}
			}
			this.notifyDataSetChanged();
		}

		public void appendItems(HotItem[] items) {
			if (!ArrayUtils.isEmptyArray(items)) {
				for (HotItem item : items) {
					int itemId = item.getId();
					if (!itemIds.get(itemId)) {
						this.items.add(item);
						itemIds.put(itemId, true);
					}
				}
				// Listeners are notified only when the batch was non-empty.
				this.notifyDataSetChanged();
			}
		}

		public int getItemCount() {
			return items.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Rows report themselves as disabled, so the list handles no row clicks; taps go to
			// each cell's own listener.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			// Two items per row, rounded up: 5 items give (5+1)/2 = 3 rows, and the last row holds
			// one item.
			return (items.size() + 1) / 2;
		}

		@Override
		public Object getItem(int position) {
			// Row n covers item indices 2n up to but not including 2n+2; with 5 items, row 2 asks
			// for indices 4 to 6.
			return ArrayUtils.copyListToArray(items, new HotItem[0], position * 2, position * 2 + 2);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HotPhotoListItemView itemView;
			// The click listener is attached only when a row view is first created, and recycled
			// views keep it.
			if (convertView == null) {
				itemView = new HotPhotoListItemView(context);
				itemView.setOnHotPhotoClickListener(clickListener);
			} else {
				itemView = (HotPhotoListItemView) convertView;
			}
			HotItem[] itemData = (HotItem[]) this.getItem(position);
			HotItem leftItem = null;
			HotItem rightItem = null;
			// An empty slice leaves both cells empty, and a slice of one leaves the right cell
			// empty.
			if (!ArrayUtils.isEmptyArray(itemData)) {
				leftItem = itemData[0];
				if (itemData.length > 1) {
					rightItem = itemData[1];
				}
			}
			// Each cell is half the list's width, for example 360 for a 720-wide list, and that
			// width is also the requested image size.
			itemView.bind(leftItem, rightItem, HotPhotoBaseActivity.this, // 与外部共享imageLoader
					parent.getWidth() / 2 // 图片尺寸适配列表控件
			);
			return itemView;
		}

	}
}

/*
 * Shows the user's star-coin and credit balances in a header row and the items they hold in a grid
 * of fixed-width rows below it. Each onStart first loads the item catalogue, and only when that
 * succeeds are the held items fetched, so catalogue entries are already in HoldAdapter's id map
 * when hold rows are bound to them. Wealth comes from the launching intent and is fetched from the
 * server only when that extra is absent. The three task fields are each cancelled before being
 * restarted, and all three are cancelled in onDestroy.
 */
package com.norrirex.shaishai.ui.hold.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.HoldItem;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.Wealth;
import com.norrirex.shaishai.model.gift.HoldItemsTask;
import com.norrirex.shaishai.model.gift.MatrixItemsTask;
import com.norrirex.shaishai.model.gift.WealthTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemGroupView;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemRefreshManager;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;
import java.util.Collections;

public class VipAccountActivity extends ImageFetcherWithCSABActivity {

	private ListView listView;
	private ViewGroup loadingPanel;
	/**
	 * Shared instance from MatrixItemRefreshManager.getInstance(); the hold-items callback pushes
	 * the flower count and auto time into it.
	 */
	private MatrixItemRefreshManager matrixItemSelector;

	private MatrixItemsTask matrixTask;
	private MatrixLoadListener matrixListener;
	private HoldItemsTask holdItemTask;
	private HoldItemsListener holdItemListener;
	private WealthTask wealthTask;
	private AccountWealthListener wealthListener;
	
	/**
	 * Supplied by the extra_wealth intent extra or, when that is null, by the wealth task; it
	 * stays null until one of them provides it.
	 */
	private Wealth wealth;
	private HoldAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_account_list);
		matrixItemSelector = MatrixItemRefreshManager.getInstance();
		
		listView = (ListView) findViewById(R.id.list_vip_account);
		loadingPanel = (ViewGroup) findViewById(R.id.panel_loading);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(null);
		
		Intent intent = getIntent();
		if (intent != null) {
			wealth = intent.getParcelableExtra("extra_wealth");
		}
		adapter = new HoldAdapter(this);
		adapter.setWealth(wealth);
		listView.setAdapter(adapter);
		
		// These listeners are created once and reused by each new task, so repeated onStart calls
		// allocate no new callbacks; the wealth listener is instead created lazily in loadWealth.
		matrixListener = new MatrixLoadListener();
		holdItemListener = new HoldItemsListener();
	}
	
	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "我的道具");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning to the screen reloads the catalogue and the held
		// items; wealth is refetched only while it is still null.
		loadMatrixItems();
		loadWealth();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelTasks();
	}
	
	private void loadMatrixItems() {
		// The panel stays visible across both chained requests; the hold-items callback hides it,
		// or an early return in the catalogue callback does.
		loadingPanel.setVisibility(View.VISIBLE);
		
		// Cancelling the previous task first keeps two catalogue loads from racing when onStart
		// runs again before the last one has returned.
		TaskUtil.cancel(matrixTask);
		matrixTask = new MatrixItemsTask(this, matrixListener);
		MatrixItemsTask.MatrixItemsParams params = new MatrixItemsTask.MatrixItemsParams();
		params.version = 0;
		params.category = 0;
		matrixTask.execute(params);
	}
	
	private void loadWealth() {
		if (wealth == null) {
			TaskUtil.cancel(wealthTask);
			if (wealthListener == null) {
				wealthListener = new AccountWealthListener();
			}
			wealthTask = new WealthTask(this, wealthListener);
			wealthTask.execute();
		}
	}
	
	/**
	 * Called only from the catalogue success callback, never directly from onStart.
	 */
	private void loadHoldItems() {
		TaskUtil.cancel(holdItemTask);
		holdItemTask = new HoldItemsTask(this, holdItemListener);
		HoldItemsTask.HoldItemsParams params = new HoldItemsTask.HoldItemsParams();
		params.category = 0;
		params.flower = 1;
		holdItemTask.execute(params);
	}
	
	private void cancelTasks() {
		TaskUtil.cancel(matrixTask);
		TaskUtil.cancel(holdItemTask);
		TaskUtil.cancel(wealthTask);
	}

	/**
	 * Row 0 is the header bound to wealth; every later row is a group of up to columnCount held
	 * items, sliced from holdItems on demand in getItem.
	 */
	class HoldAdapter extends BaseAdapter {
		
		/**
		 * Kept from the first header inflation so setWealth can refresh the balances without
		 * waiting for the next getView.
		 */
		private View headerView;
		final Context activity;
		private final int columnCount;
		private LayoutInflater inflater;
		private Wealth wealth;
		private ArrayList<HoldItem> holdItems = new ArrayList<HoldItem>();
		/**
		 * Catalogue entries keyed by id; repeated setMatrixItems calls overwrite entries with the
		 * same id and never remove old ones.
		 */
		private SparseArray<MatrixItem> matrixItemsById = new SparseArray<MatrixItem>();

		public HoldAdapter(Context context) {
			super();
			activity = context;
			columnCount = getResources().getInteger(R.integer.hold_item_column_count);
			inflater = LayoutInflater.from(context);
		}

		public void setWealth(Wealth wealth) {
			this.wealth = wealth;
			if (headerView != null) {
				updateHeader();
			}
		}
		
		public void setMatrixItems(MatrixItem[] items) {
			if (ArrayUtils.isEmptyArray(items)) {
				return;
			}
			for (MatrixItem item : items) {
				matrixItemsById.put(item.getId(), item);
			}
		}

		public void clearHoldItems() {
			holdItems.clear();
		}
		
		public void addHoldItems(HoldItem... items) {
			if (ArrayUtils.isEmptyArray(items)) {
				return;
			}
			Collections.addAll(holdItems, items);
		}

		@Override
		public int getCount() {
			if (holdItems.isEmpty()) {
				return 1; // 只有header
			}
			// Ceiling division plus one header row: with columnCount 3 and 7 items, (7 + 2) / 3 =
			// 3 groups, so getCount returns 4.
			return (holdItems.size() + columnCount - 1) / columnCount + 1;	// header + groups
		}

		@Override
		public Object getItem(int position) {
			Object result;
			if (position == 0) {
				result = wealth;
			} else {
				// Row 1 starts at item 0; with columnCount 3, row 3 asks for indices 6 up to 9.
				int start = (position - 1) * columnCount;
				result = ArrayUtils.copyListToArray(holdItems, new HoldItem[0], start, start + columnCount);
			}
			return result;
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
		 * Every row reports disabled, so the list itself takes no row clicks; the header buttons
		 * keep their own listeners.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types keep recycling from passing a group view into the header branch or a
			// header view into the group branch.
			return position == 0 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.vip_account, parent, false);
					Button recharge = (Button) convertView.findViewById(R.id.button_vip_account_recharge);
					Button goToMall = (Button) convertView.findViewById(R.id.button_vip_account_goto_mall);
					recharge.setOnClickListener(new RechargeClickListener(this));
					goToMall.setOnClickListener(new MallClickListener(this));
					headerView = convertView;
				}
				// Rebinds the balances on every bind, whether the view is new or recycled.
				updateHeader();
				return convertView;
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.holditem_group, parent, false);
			}
			MatrixItemGroupView group = (MatrixItemGroupView) convertView;
			HoldItem[] items = (HoldItem[]) getItem(position);
			if (ArrayUtils.isEmptyArray(items)) {
				return convertView;
			}
			MatrixItemGroupView.GroupItem[] groupItems = new MatrixItemGroupView.GroupItem[items.length];
			for (int i = 0, len = items.length; i < len; ++i) {
				MatrixItemGroupView.GroupItem use = new MatrixItemGroupView.GroupItem();
				HoldItem holdItem = items[i];
				// Looks up the catalogue entry by the held item's id; an id absent from the
				// catalogue yields null here.
				use.item = matrixItemsById.get(holdItem.getItemId());
				use.count = holdItem.getItemCount();
				use.type = -1;
				groupItems[i] = use;
			}
			// The parent's current width is passed so the group view can size its cells.
			group.bindItems(groupItems, parent.getWidth());
			return convertView;
		}
		
		private void updateHeader() {
			if (wealth == null || headerView == null) {
				return;
			}
			TextView starCoinView = (TextView) headerView.findViewById(R.id.text_vip_account_starcoin);
			TextView creditView = (TextView) headerView.findViewById(R.id.text_vip_account_credit);
			// String concatenation turns the numeric balances into text.
			starCoinView.setText("" + wealth.getStarcoin());
			creditView.setText("" + wealth.getCredit());
		}
	}
	
	private class MatrixLoadListener implements WeakCallbackTask.ResultCallback<ApiResult<MatrixItemsTask.MatrixItems>> {

		@Override
		public void onSuccess(ApiResult<MatrixItemsTask.MatrixItems> result) {
			// On error or missing data the chain stops here, so held items are not requested and
			// the list keeps its current rows.
			if (result == null || result.getErrno() != 0) {
				loadingPanel.setVisibility(View.GONE);
				return;
			}
			MatrixItemsTask.MatrixItems items = result.getData();
			if (items == null) {
				loadingPanel.setVisibility(View.GONE);
				return;
			}
			MatrixItem[] all = items.items;
			adapter.setMatrixItems(all);
			// Held items are requested only after the catalogue is stored, so getView can resolve
			// the ids it is given.
			loadHoldItems();
		}

		@Override
		public void onCancelled(ApiResult<MatrixItemsTask.MatrixItems> result) {
		}
	}
	
	private class HoldItemsListener implements WeakCallbackTask.ResultCallback<ApiResult<HoldItem[]>> {

		@Override
		public void onSuccess(ApiResult<HoldItem[]> result) {
			// Hidden first so that every outcome, including errors, ends the loading state.
			loadingPanel.setVisibility(View.GONE);
			if (result == null || result.getErrno() != 0) {
				return;
			}
			HoldItem[] items = result.getData();
			if (items == null) {
				return;
			}
			// Previous held items are dropped before the new set is added, so the reload on each
			// onStart doesn't duplicate rows.
			adapter.clearHoldItems();
			
			// 查找ID为1的道具并更新刷新时间
			boolean hasFlower = false;
			// Only the first flower entry updates the refresh manager; the loop breaks there.
			for (HoldItem item : items) {
				if (item.getItemId() == MatrixItem.ID_FLOWER) {
					matrixItemSelector.updateRefreshTime(item.getItemCount(), item.getAutoTime());
					hasFlower = true;
					break;
				}
			}
			if (!hasFlower) {
				// 没有返回ID为1的道具时，补一个数量为0的占位项
				matrixItemSelector.updateRefreshTime(0, null);
				// The zero-count placeholder is added before the server items, so it takes the
				// first grid cell.
				HoldItem emptyFlowerItem = new HoldItem();
				emptyFlowerItem.setItemId(MatrixItem.ID_FLOWER);
				emptyFlowerItem.setItemCount(0);
				adapter.addHoldItems(emptyFlowerItem);
			}
			
			adapter.addHoldItems(items);
			// Notifying after both additions makes the list rebind once with the final count.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onCancelled(ApiResult<HoldItem[]> result) {
			loadingPanel.setVisibility(View.GONE);
		}
	}

	private class AccountWealthListener extends WeakCallbackTask.SimpleCallback<ApiResult<Wealth>> {

		@Override
		public void onSuccess(ApiResult<Wealth> result) {
			if (result == null || result.getErrno() != 0) {
				return;
			}
			// The outer field is replaced only when the server reports success, and the adapter is
			// updated only with non-null data.
			VipAccountActivity.this.wealth = result.getData();
			if (wealth != null) {
				adapter.setWealth(VipAccountActivity.this.wealth);
			}
		}
	}
}

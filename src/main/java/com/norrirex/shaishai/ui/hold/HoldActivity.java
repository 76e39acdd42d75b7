/*
 * Main tabbed screen. TabPresenter switches between five bottom tabs by driving
 * FragmentTabAdapter, which detaches the old fragment and attaches or adds the new one in a single
 * transaction. The activity also keeps tabStates, a map of integer flags that decide the red
 * pointers on the found and mine tabs. When the user is logged in, onStart fetches these flags
 * with GetNewMsgTypeTask. FlagsCallback diffs the result against tabStates and broadcasts only the
 * changed entries through FlagsObservable to every registered TabFlagsObserver, the activity
 * included. Observers join and leave through the LoadListener callbacks and receive the whole map
 * when they register. The screen also offers an update prompt and a double-back exit.
 */
package com.norrirex.shaishai.ui.hold;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Observable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.app.RepeatedAssignException;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.im.AppSetup;
import com.norrirex.shaishai.model.config.CheckVersionTask;
import com.norrirex.shaishai.model.message.GetNewMsgTypeTask;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.session.VersionPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomMainActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherActivity;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.norrirex.shaishai.ui.feed.publish.PhotoPickActivity;
import com.norrirex.shaishai.ui.hold.actionbar.HoldActionProvider;
import com.norrirex.shaishai.ui.hold.found.FoundFragment;
import com.norrirex.shaishai.ui.hold.mine.MineFragment;
import com.norrirex.shaishai.ui.hold.mine.VipAccountActivity;
import com.norrirex.shaishai.ui.hold.rank.RankListFragment;
import com.norrirex.shaishai.ui.hold.recommand.RecommandFragment;
import com.norrirex.shaishai.ui.hold.square.SquareFragment;
import com.norrirex.shaishai.ui.misc.FeedbackActivity;
import com.norrirex.shaishai.ui.misc.MallActivity;
import com.norrirex.shaishai.ui.misc.SearchActivity;
import com.norrirex.shaishai.ui.recharge.RechargeActivity;
import com.norrirex.shaishai.util.AppInfo;
import com.norrirex.shaishai.util.LoadListener;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HoldActivity extends ImageFetcherActivity implements SimpleSubmenuItem.OnSubmenuItemClickListener, TabFlagsObserver, LoadListener {

	private Menu optionsMenu;

	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> tabStates = new HashMap<Integer, Boolean>();
	private TabPresenter tabPresenter;
	private FragmentTabAdapter tabAdapter;

	private GetNewMsgTypeTask syncTask;
	private FlagsCallback syncCallback;
	private ImageView recomPointer, squarePointer, foundPointer, rankPointer, minePointer;

	/**
	 * Time of the last back press that was swallowed. Starting at 0 makes the first press always
	 * count as the first of a pair.
	 */
	private long lastBackPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hold_main);
		AppSetup.init();

		// Push
		PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");

		// ActionBar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setCustomView(new CustomMainActionBar(this));
		// setDisplayOptions replaces every earlier option, so only the custom view is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		recomPointer = (ImageView) findViewById(R.id.image_hold_navi_recom_pointer);
		squarePointer = (ImageView) findViewById(R.id.image_hold_navi_square_pointer);
		foundPointer = (ImageView) findViewById(R.id.image_hold_navi_found_pointer);
		rankPointer = (ImageView) findViewById(R.id.image_hold_navi_rank_pointer);
		minePointer = (ImageView) findViewById(R.id.image_hold_navi_mine_pointer);

		// init tab components
		ViewGroup container = (ViewGroup) findViewById(R.id.hold_main_container);
		ViewGroup footNavi = (ViewGroup) findViewById(R.id.hold_foot_navi);
		View[] tabViews = { footNavi.findViewById(R.id.tab_hold_navi_recom), footNavi.findViewById(R.id.tab_hold_navi_square),
				footNavi.findViewById(R.id.tab_hold_navi_found), footNavi.findViewById(R.id.tab_hold_navi_rank),
				footNavi.findViewById(R.id.tab_hold_navi_mine) };
		// setAdapter already selects tab 0, so the intent's index matters only when it is present
		// (0 or more). Values past the end are clamped to the last tab.
		tabPresenter = new TabPresenter(container);
		tabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), tabViews);
		tabPresenter.setAdapter(tabAdapter);
		int startIndex = getIntent().getIntExtra("extra_index", -1);
		if (startIndex >= 0)
			tabPresenter.selectTab(startIndex);
		// Registration immediately calls onFlagsReplaced, which touches the pointer views, so it
		// must come after they are looked up.
		registerObserver(this);
		checkAppUpdate();
	}

	private void checkAppUpdate() {
		int currentVer = AppInfo.getVersionCode();
		int noRemindVer = VersionPrefs.getNoRemindVersion();

		CheckVersionTask.VersionInfo updateInfo = VersionPrefs.getVersionInfo();
		// The prompt appears only if the cached info is newer than both the installed version and
		// the version the user opted out of. Example: installed 10, opted out 12: info 12 shows no
		// prompt, info 13 shows one.
		if (updateInfo != null && updateInfo.code > currentVer && updateInfo.code > noRemindVer) {
			CommonHintDialogFragment dialog = CommonHintDialogFragment.newInstance(updateInfo.name + "更新", updateInfo.description, "以后再说",
					"马上更新", true);
			dialog.setListener(new UpdatePromptListener(this, updateInfo));
			dialog.show(getSupportFragmentManager());
		}
	}

	@Override
	protected boolean requiresLogin() {
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab_selcted_index", tabPresenter.getSelectedIndex());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int index = savedInstanceState.getInt("tab_selcted_index");
		// selectTab does nothing if this index is already selected.
		tabPresenter.selectTab(index);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.hold_menu, menu);
		// The cast assumes the flow item's action provider is a HoldActionProvider. Its submenu
		// clicks come back to onSubMenuItemClick.
		HoldActionProvider actionProvider = (HoldActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.actionitem_hold_flow));
		actionProvider.setSubmenuClickListener(this);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is kept so that onStart can update the publish item later. Until this runs,
		// optionsMenu is null and updatePublishItem does nothing.
		this.optionsMenu = menu;
		updatePublishItem();
		return true;
	}

	private void updatePublishItem() {
		if (optionsMenu != null) {
			MenuItem item = optionsMenu.findItem(R.id.actionitem_hold_publish);
			// Publish stays hidden unless a logged-in session user is a model.
			boolean isModel = false;
			if (UserPrefs.isLoggedIn()) {
				User user = UserPrefs.getUser();
				if (user != null && user.isModel()) {
					isModel = true;
				}
			}
			item.setVisible(isModel);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.actionitem_hold_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.actionitem_hold_publish:
			startActivity(new Intent(this, PhotoPickActivity.class));
			break;
		default:
			// Items not handled here report false, whatever super returned.
			return false;
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing or negative extra leaves the current tab as it is.
		int index = intent.getIntExtra("extra_index", -1);
		if (index >= 0)
			tabPresenter.selectTab(index);
	}

	@Override
	protected void onStart() {
		super.onStart();
		updatePublishItem();
		if (UserPrefs.isLoggedIn()) {
			// Any earlier sync is cancelled before a new one starts. The callback object is
			// created once and reused on later starts.
			TaskUtil.cancel(syncTask);
			if (syncCallback == null)
				syncCallback = new FlagsCallback();
			syncTask = new GetNewMsgTypeTask(this, syncCallback);
			syncTask.execute();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		TaskUtil.cancel(syncTask);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, or one more than 2000 ms after the last swallowed press, is
		// recorded and consumed. A second press within 2000 ms goes to super. Example: presses at
		// 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms are both swallowed. Other keys always
		// go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && System.currentTimeMillis() - lastBackPressTime > 2000) {
			// 连按两次返回
			lastBackPressTime = System.currentTimeMillis();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every observer so no fragment is notified after the activity is gone.
		unregisterAllObservers();
	}

	@Override
	public void onSubMenuItemClick(View view) {
		switch (view.getId()) {
		case R.id.menuitem_hold_flow_mall:
			startActivity(new Intent(this, MallActivity.class));
			break;

		case R.id.menuitem_hold_flow_myitem:
			startActivity(new Intent(this, VipAccountActivity.class));
			break;

		case R.id.menuitem_hold_flow_recharge:
			startActivity(new Intent(this, RechargeActivity.class));
			break;

		case R.id.menuitem_hold_flow_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		}
	}

	@Override
	public void onError(Object extra) {
		if (extra instanceof Map) {
			flagsObservable.notifyFlagsChanged((Map<Integer, Boolean>)extra);
		}
	}

	@Override
	public void onSuccess(Object observer) {
		// The argument must be a TabFlagsObserver that is already registered.
		// android.database.Observable throws IllegalStateException otherwise.
		unregisterObserver((TabFlagsObserver) observer);
	}

	@Override
	public void onProgress(Object observer) {
		// The argument must be a TabFlagsObserver. Registering it also pushes the current
		// tabStates to it.
		registerObserver((TabFlagsObserver) observer);
	}

	public static void start(Context context, int index) {
		Intent intent = new Intent(context, HoldActivity.class);
		intent.putExtra("extra_index", index);
		// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance. The index then
		// arrives through onNewIntent or onCreate.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 获取服务器tab flag混合管理
	 * 
	 */
	private class FlagsCallback extends WeakCallbackTask.SimpleCallback<ApiResult<HashMap<Integer, Boolean>>> {

		@SuppressLint("UseSparseArrays")
		@Override
		public void onSuccess(ApiResult<HashMap<Integer, Boolean>> result) {
			if (result != null && result.getErrno() == 0) {
				Map<Integer, Boolean> dataFlags = result.getData();
				if (dataFlags != null) {
					Map<Integer, Boolean> changedFlags = new HashMap<Integer, Boolean>();
					Set<Map.Entry<Integer, Boolean>> entrySet = dataFlags.entrySet();
					for (Map.Entry<Integer, Boolean> entry : entrySet) {
						// Any key whose value differs from the stored one, or that has no stored
						// value, counts as changed. Example: stored {1:false}, received {1:true,
						// 8:false} gives changed {1:true, 8:false}. Keys that appear only in the
						// old map are dropped from tabStates without being reported.
						if (entry.getValue() != tabStates.get(entry.getKey()))
							changedFlags.put(entry.getKey(), entry.getValue());
					}
					tabStates = dataFlags;
					// Only the difference is broadcast. An empty map still notifies every
					// observer, and the activity then refreshes its pointers from tabStates.
					flagsObservable.notifyFlagsChanged(changedFlags);
				}
			}
		}
	}

	// 被观察者
	private FlagsObservable flagsObservable = new FlagsObservable();

	private class FlagsObservable extends Observable<TabFlagsObserver> {
		public void notifyFlagsChanged(Map<Integer, Boolean> flags) {
			// Holds the lock on the base class's observer list while calling each observer from
			// last to first, and passes each one onFlagsMerged.
			synchronized (mObservers) {
				for (int i = mObservers.size() - 1; i >= 0; i--) {
					mObservers.get(i).onFlagsMerged(flags);
				}
			}
		}
	}

	public void registerObserver(TabFlagsObserver observer) {
		// android.database.Observable throws IllegalArgumentException for null and
		// IllegalStateException for an observer that is already registered.
		flagsObservable.registerObserver(observer);
		// 注册时，需要通知对象把自己和内部的状态map进行同步
		observer.onFlagsReplaced(tabStates);
	}

	public void unregisterObserver(TabFlagsObserver observer) {
		flagsObservable.unregisterObserver(observer);
	}

	public void unregisterAllObservers() {
		flagsObservable.unregisterAll();
	}

	/**
	 * 应用所有标志的改变
	 * 
	 * @param flags
	 */
	@Override
	public void onFlagsReplaced(Map<Integer, Boolean> flags) {
		if (flags != null) {
			// Found's pointer shows when flag 1 or 2 is TRUE. Mine's pointer shows when flag 8 or
			// 16 is TRUE, or when the daily watch task is active, so mine can stay lit with no
			// flags at all.
			if (flags.get(1) == Boolean.TRUE || flags.get(2) == Boolean.TRUE) {
				foundPointer.setVisibility(View.VISIBLE);
			} else {
				foundPointer.setVisibility(View.INVISIBLE);
			}
			if (flags.get(8) == Boolean.TRUE || flags.get(16) == Boolean.TRUE
					|| AppPrefs.isWatchDailyTaskActive()) {
				minePointer.setVisibility(View.VISIBLE);
			} else {
				minePointer.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onFlagsMerged(Map<Integer, Boolean> flags) {
		if (flags != null) {
			Set<Map.Entry<Integer, Boolean>> flagSet = flags.entrySet();
			for (Map.Entry<Integer, Boolean> entry : flagSet) {
				// Copies changed entries into tabStates. When the broadcast comes from
				// FlagsCallback these entries are already there, but an onError broadcast is
				// applied only through this step.
				tabStates.put(entry.getKey(), entry.getValue());
			}
		}
		// Runs even for a null map, so the pointers always follow the current tabStates and
		// daily-task state.
		if (tabStates.get(1) == Boolean.TRUE || tabStates.get(2) == Boolean.TRUE) {
			foundPointer.setVisibility(View.VISIBLE);
		} else {
			foundPointer.setVisibility(View.INVISIBLE);
		}
		if (tabStates.get(8) == Boolean.TRUE || tabStates.get(16) == Boolean.TRUE
				|| AppPrefs.isWatchDailyTaskActive()) {
			minePointer.setVisibility(View.VISIBLE);
		} else {
			minePointer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows one tab's content at a time through a TabAdapter and keeps the highlighted tab view in
	 * step. selectedIndex starts at -1 so that the first updateSelection(0) goes through.
	 */
	private static class TabPresenter {

		private final ViewGroup container;
		private TabAdapter adapter;

		private TabClickHandler tabClickHandler;

		// 当前tab
		private int selectedIndex = -1;

		public TabPresenter(ViewGroup container) {
			this.container = container;
		}

		/**
		 * 设置适配器（仅可设置一次）
		 * 
		 * @see TabAdapter
		 * @see FragmentTabAdapter
		 */
		public void setAdapter(TabAdapter adapter) {
			// Rejects a second adapter with RepeatedAssignException. The click handler is bound to
			// the first adapter's tab views only.
			if (this.adapter != null)
				throw new RepeatedAssignException("The adapter can't be assgined again");
			this.adapter = adapter;
			View[] tabViews = adapter.getTabViews();
			tabClickHandler = new TabClickHandler(tabViews);
			updateSelection(0);
		}

		/**
		 * 选择tab
		 */
		public void selectTab(int index) {
			// Clamps out-of-range indexes. Example: with five tabs, -3 becomes 0 and 7 becomes 4.
			// Without an adapter only the lower bound applies.
			if (index < 0)
				index = 0;
			else if (adapter != null && index >= adapter.getCount())
				index = adapter.getCount() - 1;
			updateSelection(index);
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		private void updateSelection(int index) {
			// Skipped when there is no adapter, when there are no tabs, or when the index is
			// already selected. Otherwise the old fragment is detached and the new one attached in
			// one transaction. On the first call the old index is -1, which maps to tab id 0 and
			// matches no fragment, so nothing is detached.
			if (adapter != null && adapter.getCount() > 0 && selectedIndex != index) {
				int oldSelectedIndex = selectedIndex;

				adapter.startUpdate(container);
				adapter.destroyItem(container, oldSelectedIndex, null);
				adapter.instantiateItem(container, index);
				selectedIndex = index;
				adapter.finishUpdate(container);

				tabClickHandler.highlightTab(index);
			}
		}

		/**
		 * 处理tab点击事件
		 * 
		 */
		private class TabClickHandler implements View.OnClickListener {

			/** 要绑定的tab视图列表 */
			private final View[] tabViews;

			/** 刚刚被选中的tab */
			private View selectedView;

			public TabClickHandler(View[] tabViews) {
				this.tabViews = tabViews;
				bindClickListeners();
			}

			@Override
			public void onClick(View v) {
				// Looks up the clicked view by id. If nothing matches, the index ends at
				// tabViews.length and selectTab clamps it to the last tab.
				int index = 0;
				if (tabViews != null) {
					for (index = 0; index < tabViews.length; index++) {
						if (tabViews[index].getId() == v.getId())
							break;
					}
				}
				selectTab(index);
				// The highlight is applied again even when selectTab changed nothing.
				highlightTab(index);
			}

			public void highlightTab(int index) {
				if (tabViews != null) {
					// Clamps like selectTab and clears the previous view's selected state, so at
					// most one tab view is shown as selected.
					if (index < 0)
						index = 0;
					else if (index >= tabViews.length)
						index = tabViews.length - 1;
					if (selectedView != null)
						selectedView.setSelected(false);
					selectedView = tabViews[index];
					selectedView.setSelected(true);
				}
			}

			private void bindClickListeners() {
				if (tabViews != null) {
					for (int i = 0; i < tabViews.length; i++) {
						tabViews[i].setOnClickListener(this);
					}
					// Highlights tab 0 before any selection has been made.
					highlightTab(0);
				}
			}
		}

	}

	/**
	 * tab进行切换的适配器
	 * 
	 */
	private static abstract class TabAdapter extends PagerAdapter {

		/**
		 * Exposes the tab views so the presenter can bind their clicks. getCount is derived from
		 * them.
		 */
		public abstract View[] getTabViews();
	}

	/**
	 * 使用fragment实现tab切换时的适配器
	 * 
	 */
	private static class FragmentTabAdapter extends TabAdapter {

		private final FragmentManager fragmentManager;

		private final View[] tabViews;

		/**
		 * Shared by startUpdate, instantiateItem and destroyItem, each of which opens it lazily.
		 * It is committed and reset only in finishUpdate.
		 */
		private FragmentTransaction transaction = null;

		public FragmentTabAdapter(FragmentManager fragmentManager, View[] tabViews) {
			super();
			this.fragmentManager = fragmentManager;
			this.tabViews = tabViews;
		}

		@Override
		public int getCount() {
			return tabViews == null ? 0 : tabViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return false;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (transaction == null) {
				transaction = fragmentManager.beginTransaction();
			}

			int tabId = getTabId(position);
			String tag = makeFragmentTag(container.getId(), tabId);
			// Tags are built from the container id and the tab view id, for example
			// "shaishai:holdtabpager:C:T". A fragment already in the manager is reattached with
			// its state instead of being created again.
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment != null) {
				transaction.attach(fragment);
			} else {
				fragment = createFragment(tabId);
				transaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), tabId));
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (transaction == null) {
				transaction = fragmentManager.beginTransaction();
			}

			int tabId = getTabId(position);
			String tag = makeFragmentTag(container.getId(), tabId);
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment != null) {
				// Detaching keeps the fragment in the manager, so instantiateItem can reattach it
				// later under the same tag.
				transaction.detach(fragment);
			}
		}

		@Override
		public View[] getTabViews() {
			return tabViews;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			if (transaction == null) {
				transaction = fragmentManager.beginTransaction();
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (transaction != null) {
				// Allowing state loss lets a tab switch commit even after state was saved.
				// Executing pending transactions right away puts the new fragment in place before
				// updateSelection returns.
				transaction.commitAllowingStateLoss();
				transaction = null;
				fragmentManager.executePendingTransactions();
			}
		}

		private int getTabId(int position) {
			// Falls back to 0 for a null array or an index out of range.
			return tabViews != null && position >= 0 && position < tabViews.length ? tabViews[position].getId() : 0;
		}

		private Fragment createFragment(int tabId) {
			Fragment fragment = null;

			switch (tabId) {
			// Id 0, the fallback from getTabId, maps to the recommend tab. Any unknown id gives
			// null.
			case 0:
			case R.id.tab_hold_navi_recom:
				fragment = new RecommandFragment();
				break;

			case R.id.tab_hold_navi_square:
				fragment = new SquareFragment();
				break;

			case R.id.tab_hold_navi_found:
				fragment = new FoundFragment();
				break;

			case R.id.tab_hold_navi_rank:
				fragment = new RankListFragment();
				break;

			case R.id.tab_hold_navi_mine:
				fragment = new MineFragment();
				break;
			}

			return fragment;
		}

		private static String makeFragmentTag(int viewId, long id) {
			return "shaishai:holdtabpager:" + viewId + ":" + id;
		}

	}

}

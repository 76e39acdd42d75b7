/*
 * Shows a paged, pull-to-refresh list of VIP users ranked near the device's position. After onDone
 * or a restored state starts the Baidu location client, the first GPS or network fix calls
 * loadRanks. RankListCallback then stores the ranked user ids in ranks, or falls back to
 * loadLocationRanks when the list is empty. loadVips and loadPageAt fetch user details for a slice
 * of ranks, and their callbacks fill VipRankAdapter. Later fixes only report the position to the
 * server, at most once every 2.5 minutes. Visibility of loadingPanel acts as the busy flag that
 * refresh() checks.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.RankResult;
import com.norrirex.shaishai.entity.RankResult.UserPhotos;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserRank;
import com.norrirex.shaishai.model.location.UpdateLocationTask;
import com.norrirex.shaishai.model.location.UpdateLocationTask.LocationParams;
import com.norrirex.shaishai.model.rank.LoadNearbyRankTask;
import com.norrirex.shaishai.model.rank.LoadNearbyRankTask.LoadRankParams;
import com.norrirex.shaishai.model.rank.NearbyVipRankTask;
import com.norrirex.shaishai.model.rank.NearbyVipRankTask.NearbyVipRankParams;
import com.norrirex.shaishai.model.rank.SaveRankTask;
import com.norrirex.shaishai.model.counter.GetListVipCounterTask;
import com.norrirex.shaishai.model.counter.GetListVipCounterTask.ListVipParams;
import com.norrirex.shaishai.model.counter.GetListVipCounterTask.ListVipResult;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.hold.rank.VipRankListBaseDataView;
import com.norrirex.shaishai.ui.hold.rank.VipRankListCommonDataView;
import com.norrirex.shaishai.ui.hold.rank.VipRankListTop10DataView;
import com.norrirex.shaishai.ui.hold.rank.VipRankListTop3DataView;
import com.norrirex.shaishai.util.Callback;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class VipNearByRankListFragment extends Fragment implements
		Refreshable, Callback, PullToRefreshBase.OnRefreshListener<ListView> {

	private LocationClient locationClient;
	private NearbyVipRankTask locationRankTask;
	private LoadNearbyRankTask rankTask;
	private GetListVipCounterTask vipInfoTask;
	private UpdateLocationTask locationReportTask;

	private RankListCallback rankCallback;
	private LocationRankCallback locationRankCallback;
	private RefreshLoadCallback refreshCallback;
	private PageLoadCallback pageCallback;

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private ViewGroup loadingPanel;
	private VipRankAdapter adapter;

	/**
	 * Read from the "rank_name" argument and sent with every rank request; getRankValue only
	 * recognizes "glamour" and "tuhao".
	 */
	String rankName;
	private String rankType;
	private double longitude;
	private double latitude;

	/**
	 * Full ranking of user ids for the current position, null until a rank callback succeeds; each
	 * page is a slice of it by absolute offset.
	 */
	UserRank[] ranks;
	private Handler handler;

	Activity activity;
	private int pageSize;

	/**
	 * Time of the last fix that loaded ranks or reported the position, used to space out location
	 * reports.
	 */
	private long lastLocateTime = 0;
	private boolean located = false;

	/**
	 * Set once by onDone and kept in the saved state, so a recreated fragment starts locating
	 * again without waiting for onDone.
	 */
	private boolean hasLoaded = false;

	public BDLocationListener locationListener;

	/**
	 * The rank name travels in the arguments Bundle so it is restored when the system recreates
	 * the fragment.
	 */
	public static VipNearByRankListFragment newInstance(String rankName) {
		VipNearByRankListFragment fragment = new VipNearByRankListFragment();
		Bundle arguments = new Bundle();
		arguments.putString("rank_name", rankName);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();

		Bundle argument = this.getArguments();
		if (argument != null) {
			rankName = argument.getString("rank_name");
		}
		// Derived once from rankName and passed to each row in setKeyScore.
		rankType = RankResult.getRankLabel(rankName);

		pageSize = getResources().getInteger(R.integer.ranklist_page_size);

		handler = new Handler();

		initLocation();
	}

	/**
	 * Any other rank name, a null user or a missing counter gives 0. Glamour is rounded to the
	 * nearest int, and tuhao is used as is.
	 */
	private int getRankValue(User user) {
		int value = 0;
		if (user != null && user.getVipcounter() != null) {
			User.VipCounter vipCounter = user.getVipcounter();
			if ("glamour".equals(rankName)) {
				value = Math.round(vipCounter.getGlamour());
			} else if ("tuhao".equals(rankName)) {
				value = vipCounter.getTuhao();
			}
		}
		return value;
	}

	/**
	 * Only configures the client, which is started later by onDone, onActivityCreated or onResume.
	 * Fixes come in gcj02 coordinates and repeat every 300000 ms (5 minutes).
	 */
	private void initLocation() {
		locationListener = new LocationReceiver();
		locationClient = new LocationClient(activity.getApplicationContext());
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setScanSpan(1000 * 60 * 5);
		option.setIsNeedAddress(false);
		locationClient.setLocOption(option);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.vip_nearby_ranklist,
				container, false);

		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.grid_vip_nearby_ranklist);
		listView = refreshListView.getRefreshableView();
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnRefreshListener(this);

		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);

		adapter = new VipRankAdapter(getActivity());
		listView.setAdapter(adapter);

		loadingPanel = (ViewGroup) rootView.findViewById(R.id.panel_loading);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ranks and the adapter rows are not saved, so a restored fragment that had already loaded
		// restarts locating to fetch them again.
		if (savedInstanceState != null) {
			hasLoaded = savedInstanceState.getBoolean("state_has_loaded", false);
			if (hasLoaded) {
				loadingPanel.setVisibility(View.VISIBLE);
				locationClient.start();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("state_has_loaded", hasLoaded);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts only after loading has begun, which balances the stop in onPause.
		if (hasLoaded && !locationClient.isStarted()) {
			locationClient.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops fixes while the fragment is not active; the pending rank tasks keep running until
		// onDestroy().
		locationClient.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelTasks();
	}

	@Override
	public void onDone() {
		// Only the first call starts the client. Later calls are ignored, so repeated onDone calls
		// never restart the load.
		if (!hasLoaded) {
			hasLoaded = true;
			loadingPanel.setVisibility(View.VISIBLE);
			locationClient.start();
		}
	}

	@Override
	public void refresh() {
		// Jumps to the current user's row ("my rank"). While a load is running it only shows a
		// toast. If the user is on the loaded page it scrolls there. Otherwise it finds the user's
		// index in ranks and loads a page starting nine rows earlier, so the user lands as the
		// tenth row. For example, index 25 loads from offset 16.
		if (loadingPanel.getVisibility() == View.VISIBLE) {
			ToastUtils.showToastRes(activity,
					R.string.ranklist_loading_alert);
		} else {
			if (adapter != null && adapter.getCount() > 0) {
				User user = UserPrefs.getUser();
				if (user != null) {
					int userId = user.getId();
					int position = adapter.findPosition(userId);
					if (position >= 0) {
						listView.setSelection(position);
					} else {
						// find the global rank position.
						int orderPos = 0;
						boolean found = false;
						if (!ArrayUtils.isEmptyArray(ranks)) {
							for (UserRank rank : ranks) {
								if (rank != null && rank.getUserid() == userId) {
									found = true;
									break;
								}
								// Counts the rows before the user. When the user is absent it ends
								// at ranks.length but is not used.
								orderPos++;
							}
						}
						if (found) {
							//load the selected position
							loadPageAt(Math.max(0, orderPos - 9));
						} else {
							ToastUtils.showToastRes(activity,
									R.string.ranklist_without_you);
						}
					}
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadRanks(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// getTotalCount is headOffset plus the loaded rows, which is the absolute index of the
		// next row in ranks. For example, offset 16 with 20 rows continues from 36.
		loadFrom(adapter.getTotalCount());
	}

	/**
	 * realtime is true for a pull-down and false for the first fix. Any earlier rank request is
	 * cancelled first so a stale result cannot overwrite ranks.
	 */
	private void loadRanks(boolean realtime) {
		loadingPanel.setVisibility(View.VISIBLE);

		TaskUtil.cancel(rankTask);

		if (rankCallback == null) {
			rankCallback = new RankListCallback();
		}
		rankTask = new LoadNearbyRankTask(activity, rankCallback);

		LoadRankParams params = new LoadRankParams();
		params.isRealtime = realtime;
		params.isModel = false;
		params.rankName = rankName;
		params.longitude = longitude;
		params.latitude = latitude;
		rankTask.execute(params);
	}

	/**
	 * Fallback when the nearby rank request returns no ids. It uses the same coordinates and
	 * records them on the callback.
	 */
	private void loadLocationRanks() {
		loadingPanel.setVisibility(View.VISIBLE);

		TaskUtil.cancel(locationRankTask);

		if (locationRankCallback == null) {
			locationRankCallback = new LocationRankCallback();
		}
		locationRankCallback.setLocation(longitude, latitude);

		locationRankTask = new NearbyVipRankTask(activity,
				locationRankCallback);

		NearbyVipRankParams locationParams = new NearbyVipRankParams();
		locationParams.rankName = rankName;
		locationParams.longitude = longitude;
		locationParams.latitude = latitude;
		locationRankTask.execute(locationParams);
	}

	private void loadFrom(int offset) {
		// Offset 0 replaces the rows, while any other offset appends a further page.
		loadVips(offset, offset == 0);
	}

	/**
	 * Takes ranks[offset, min(offset + pageSize, length)). With 45 ranks, pageSize 20 and offset
	 * 40, it sends 5 ids; an offset past the end sends none. vipInfoTask is shared with
	 * loadPageAt, so only one page request is live at a time.
	 */
	private void loadVips(int offset, boolean showAlert) {
		if (!ArrayUtils.isEmptyArray(ranks)) {
			int end = Math.min(pageSize + offset, ranks.length);
			int[] uids = new int[Math.max(0, end - offset)];
			for (int i = offset; i < end; i++) {
				uids[i - offset] = ranks[i].getUserid();
			}

			TaskUtil.cancel(vipInfoTask);

			if (refreshCallback == null) {
				refreshCallback = new RefreshLoadCallback();
			}
			refreshCallback.setRefresh(showAlert);

			ListVipParams params = new ListVipParams();
			params.uids = uids;
			params.idPhoto = true;
			vipInfoTask = new GetListVipCounterTask(activity, refreshCallback);
			vipInfoTask.execute(params);
		}
	}

	/**
	 * Same slice as loadVips, but PageLoadCallback replaces the rows and sets headOffset, so
	 * numbering starts at offset + 1.
	 */
	private void loadPageAt(int offset) {
		if (!ArrayUtils.isEmptyArray(ranks)) {
			int end = Math.min(pageSize + offset, ranks.length);
			int[] uids = new int[Math.max(0, end - offset)];
			for (int i = offset; i < end; i++) {
				uids[i - offset] = ranks[i].getUserid();
			}

			TaskUtil.cancel(vipInfoTask);

			if (pageCallback == null) {
				pageCallback = new PageLoadCallback();
			}
			pageCallback.setOffset(offset);

			ListVipParams params = new ListVipParams();
			params.uids = uids;
			params.idPhoto = true;
			vipInfoTask = new GetListVipCounterTask(activity, pageCallback);
			vipInfoTask.execute(params);
		}
	}

	/**
	 * Only for a logged-in user. The null callback means the result of the report is not handled
	 * here.
	 */
	private void reportLocation() {
		if (UserPrefs.isLoggedIn()) {
			TaskUtil.cancel(locationReportTask);
			LocationParams params = new LocationParams();
			params.longitude = longitude;
			params.latitude = latitude;

			locationReportTask = new UpdateLocationTask(activity, null);
			locationReportTask.execute(params);
		}
	}

	/**
	 * Hides the loading panel and ends both pull indicators.
	 */
	private void finishLoading() {
		loadingPanel.setVisibility(View.GONE);
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
	}

	/**
	 * Runs from onDestroy so that no callback touches views after the fragment is gone.
	 */
	private void cancelTasks() {
		TaskUtil.cancel(locationRankTask);
		TaskUtil.cancel(rankTask);
		TaskUtil.cancel(vipInfoTask);
		TaskUtil.cancel(locationReportTask);
		TaskUtil.cancel(pendingTask);
	}

	SaveRankTask pendingTask;

	private class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				switch (location.getLocType()) {
				case BDLocation.TypeGpsLocation:
				case BDLocation.TypeNetWorkLocation:
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					if (!located) {
						loadRanks(false);
						located = true;
						lastLocateTime = System.currentTimeMillis();
					} else {
						long now = System.currentTimeMillis();
						if (now - lastLocateTime > 1000 * 60 * 2.5) {
							reportLocation();
							lastLocateTime = now;
						}
					}
					break;
				}
			}
		}
	}

	private class RankListCallback implements
			ResultCallback<ApiResult<UserRank[]>> {

		final VipNearByRankListFragment fragment = VipNearByRankListFragment.this;

		@Override
		public void onCancelled(ApiResult<UserRank[]> result) {

		}

		@Override
		public void onSuccess(ApiResult<UserRank[]> result) {
			// Any non-zero errno or a null result just ends the loading state and keeps the
			// current rows.
			if (result != null && result.getErrno() == 0) {
				UserRank[] ranks = result.getData();
				if (ArrayUtils.isEmptyArray(ranks)) {
					// if no data is returned, load data by location.
					loadLocationRanks();
				} else {
					VipNearByRankListFragment.this.ranks = ranks;
					loadFrom(0);
				}
			} else {
				finishLoading();
			}
		}

	}

	/**
	 * Holds the coordinates used for the request that it answers.
	 */
	class LocationRankCallback implements
			ResultCallback<ApiResult<UserRank[]>> {

		final VipNearByRankListFragment fragment = VipNearByRankListFragment.this;

		double longitude;
		double latitude;

		private LocationRankCallback() {
		}

		public void setLocation(double longitude, double latitude) {
			this.longitude = longitude;
			this.latitude = latitude;
		}

		@Override
		public void onCancelled(ApiResult<UserRank[]> result) {

		}

		@Override
		public void onSuccess(ApiResult<UserRank[]> result) {
			if (result != null && result.getErrno() == 0) {
				UserRank[] ranks = result.getData();
				if (!ArrayUtils.isEmptyArray(ranks)) {
					// Sorted by UserRank's natural ordering before paging, because pages are
					// sliced by index. An empty result ends loading, and the loadFrom(0) below
					// then does nothing.
					Arrays.sort(ranks);
				} else {
					finishLoading();
				}
				VipNearByRankListFragment.this.ranks = ranks;

				// start to load VIPs.
				loadFrom(0);
				// Posted through the handler, so it runs after this callback returns.
				handler.post(new VipNearByRefreshRunnable(this));
			} else {
				finishLoading();
			}
		}

	}

	/**
	 * In refresh mode it resets headOffset to 0 and replaces the rows; otherwise it appends them.
	 * More data is flagged only when a full page came back.
	 */
	private class RefreshLoadCallback implements
			ResultCallback<ApiResult<ListVipResult>> {

		private boolean refresh = false;

		public void setRefresh(boolean refresh) {
			this.refresh = refresh;
		}

		@Override
		public void onCancelled(ApiResult<ListVipResult> result) {

		}

		@Override
		public void onSuccess(ApiResult<ListVipResult> result) {
			finishLoading();
			if (result != null && result.getErrno() == 0) {
				ListVipResult viplist = result.getData();
				if (viplist != null) {
					User[] vips = viplist.vips;
					UserPhotos[] photos = viplist.idphotos;
					if (refresh) {
						adapter.setHeadOffset(0);
						adapter.setVips(vips);
						adapter.setIdPhotos(photos);
					} else {
						adapter.appendVips(vips);
						adapter.appendIdPhotos(photos);
					}
					adapter.notifyDataSetChanged();
					// With pageSize 20, a page of 20 rows allows scroll loading and a page of 5
					// ends it.
					if (vips == null || vips.length < pageSize) {
						refreshListView.setHasMoreData(false);
					} else {
						refreshListView.setHasMoreData(true);
					}
				} else {
					refreshListView.setHasMoreData(false);
				}
			}
		}

	}

	/**
	 * Shows the page window loaded by loadPageAt, then scrolls to the current user if the user is
	 * on it.
	 */
	private class PageLoadCallback implements
			ResultCallback<ApiResult<ListVipResult>> {

		private int offset = 0;

		public void setOffset(int offset) {
			this.offset = offset;
		}

		@Override
		public void onCancelled(ApiResult<ListVipResult> result) {

		}

		@Override
		public void onSuccess(ApiResult<ListVipResult> result) {
			finishLoading();
			if (result != null && result.getErrno() == 0) {
				ListVipResult viplist = result.getData();
				if (viplist != null) {
					User[] vips = viplist.vips;
					UserPhotos[] photos = viplist.idphotos;
					adapter.setHeadOffset(offset);
					adapter.setVips(vips);
					adapter.setIdPhotos(photos);
					adapter.notifyDataSetChanged();
					if (vips == null || vips.length < pageSize) {
						refreshListView.setHasMoreData(false);
					} else {
						refreshListView.setHasMoreData(true);
					}
					User user = UserPrefs.getUser();
					if (user != null) {
						int userId = user.getId();
						int position = adapter.findPosition(userId);
						if (position >= 0) {
							listView.setSelection(position);
						}
					}
				} else {
					refreshListView.setHasMoreData(false);
				}
			}
		}

	}

	/**
	 * Holds a window of the ranking that starts at absolute index headOffset, so each row shows
	 * rank headOffset + position + 1.
	 */
	private class VipRankAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<User> vips;
		private SparseArray<UserPhotos> idPhotos;

		/**
		 * Highest value seen at the top of a loaded list; it scales each row's bar and is only
		 * raised, never lowered.
		 */
		private int maxValue;
		private int headOffset;

		public VipRankAdapter(Context context) {
			this.context = context;
			headOffset = 0;
			maxValue = 0;
			vips = new ArrayList<User>();
			idPhotos = new SparseArray<UserPhotos>();
		}

		public void setVips(User... vipList) {
			vips.clear();
			appendVips(vipList);
		}

		public void appendVips(User... vipList) {
			if (!ArrayUtils.isEmptyArray(vipList)) {
				Collections.addAll(vips, vipList);
				// Only the first row's value is compared, as the top of the list.
				if (!vips.isEmpty()) {
					maxValue = Math.max(maxValue,
							getRankValue(vips.get(0)));
				}
			}
		}

		public void setIdPhotos(UserPhotos... photos) {
			idPhotos.clear();
			appendIdPhotos(photos);
		}

		public void appendIdPhotos(UserPhotos... photos) {
			if (!ArrayUtils.isEmptyArray(photos)) {
				for (UserPhotos userPhotos : photos) {
					// Keyed by user id, so a repeated id keeps the last photos given.
					idPhotos.put(userPhotos.getUserid(), userPhotos);
				}
			}
		}

		/**
		 * Returns the row index within the loaded window, or -1 when the user is absent. A
		 * non-positive id returns 0.
		 */
		public int findPosition(int userId) {
			boolean found = false;
			if (userId > 0) {
				int index = 0;
				for (User user : vips) {
					if (user != null && user.getId() == userId) {
						found = true;
						break;
					}
					index++;
				}
				return found ? index : -1;
			}

			return 0;
		}

		public void setHeadOffset(int offset) {
			this.headOffset = offset;
		}

		public int getTotalCount() {
			return headOffset + vips.size();// add rank offset
		}

		@Override
		public int getCount() {
			return vips.size();
		}

		@Override
		public Object getItem(int position) {
			return vips.isEmpty() ? null : vips.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getItemViewType(int position) {
			// The type follows the absolute rank: indexes 0–2 are top 3, 3–9 are top 10, and the
			// rest are common. With headOffset 16, every row is type 2.
			position = headOffset + position;
			return position < 3 ? 0 : position < 10 ? 1 : 2;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			User vip = vips.get(position);
			VipRankListBaseDataView itemView;
			if (convertView == null) {
				// A recycled view keeps its class. ListView only hands back views of the same
				// type, so the cast below matches.
				int type = getItemViewType(position);
				if (type == 0) {
					itemView = new VipRankListTop3DataView(context);
				} else if (type == 1) {
					itemView = new VipRankListTop10DataView(context);
				} else {
					itemView = new VipRankListCommonDataView(context);
				}
			} else {
				itemView = (VipRankListBaseDataView) convertView;
			}
			itemView.setVipData(vip);
			int value = getRankValue(vip);
			// For example, a value of 50 with maxValue 200 gives a bar of 0.25. A maxValue of 0
			// gives 0 instead of dividing by zero.
			float proportion = maxValue > 0 ? (float) value / maxValue : 0;
			itemView.setKeyScore(headOffset + position + 1, proportion,
					rankType, value);
			// Each ID photo is a quarter of the list width.
			itemView.setIdPhotos(getPhotoUrls(vip.getId()),
					parent.getWidth() / 4);
			// No divider under the last loaded row.
			itemView.setDividerVisible(position < getCount() - 1);

			return itemView;
		}

		private String[] getPhotoUrls(int userId) {
			String[] photos = null;
			UserPhotos userPhotos = idPhotos.get(userId);
			if (userPhotos != null) {
				photos = userPhotos.getUris();
			}
			return photos;
		}

	}

}

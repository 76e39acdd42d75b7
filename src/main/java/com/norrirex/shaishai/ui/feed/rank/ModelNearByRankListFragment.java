/*
 * Shows a nearby leaderboard of model users: the top user sits alone in the first row and the rest
 * are shown two per row. Loading starts only once onDone, or a restored hasLoaded flag, starts the
 * LocationClient. The first GPS or network reading stores the coordinates and runs
 * LoadNearbyRankTask; if that returns an empty ranking, NearbyRankTask is tried instead. Either
 * callback sorts the UserRank array into rankUsers. Pages of user ids cut from it go to
 * GetListCounterTask, and the returned User objects fill RankUserAdapter. Later readings only
 * upload the location, and refresh loads the page around the signed-in user.
 */
package com.norrirex.shaishai.ui.feed.rank;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.TopRankList;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserRank;
import com.norrirex.shaishai.model.counter.GetListCounterTask;
import com.norrirex.shaishai.model.location.UpdateLocationTask;
import com.norrirex.shaishai.model.location.UpdateLocationTask.LocationParams;
import com.norrirex.shaishai.model.rank.LoadNearbyRankTask;
import com.norrirex.shaishai.model.rank.LoadNearbyRankTask.LoadRankParams;
import com.norrirex.shaishai.model.rank.NearbyRankTask;
import com.norrirex.shaishai.model.rank.NearbyRankTask.NearbyRankParams;
import com.norrirex.shaishai.model.rank.SaveRankTask;
import com.norrirex.shaishai.session.UserPrefs;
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

/**
 * Acts as Refreshable so the host can ask it to jump to the signed-in user's rank, as Callback
 * whose onDone begins the first load, and as its own pull-to-refresh listener.
 */
public class ModelNearByRankListFragment extends Fragment implements Refreshable, Callback,
        PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Argument key for the rank name passed to newInstance.
     */
    private static final String RANK_NAME = "rank_name";

    /**
     * Saved-state key for hasLoaded, so a recreated fragment restarts locating without waiting for
     * onDone again.
     */
    private static final String STATE_HAS_LOADED = "state_has_loaded";

    Activity activity;

    private Handler handler;

    private PullToRefreshListView pullListView;

    private ListView listView;

    private RankUserAdapter adapter;

    private ViewGroup loadingPanel;

    /**
     * Raw rank name from the arguments; sent with both rank requests and matched in getRankValue
     * to pick the counter shown.
     */
    String rankName;

    /**
     * Display label derived from rankName, passed to each item view together with its rank number.
     */
    private String rankType;

    private NearbyRankTask locationRankTask;

    private NearbyRankCallback locationRankCallback;

    private LoadNearbyRankTask rankTask;

    private RankRankTypesCallback rankCallback;

    private GetListCounterTask userListTask;

    private RefreshUsersCallback refreshCallback;

    private AppendUsersCallback appendCallback;

    private UpdateLocationTask nearbyUserTask;

    private LocationClient locationClient;

    public BDLocationListener locationListener;

    /**
     * Full sorted ranking from the last successful rank request; pages are cut from it by index,
     * so a loaded user's index plus headOffset is its index here.
     */
    UserRank[] rankUsers;

    /**
     * Latest coordinates, reused by the rank requests and the location upload; both stay 0 until
     * the first GPS or network reading.
     */
    private double longitude, latitude;

    /**
     * Time of the first reading or of the last upload, used to space uploads at least 2.5 minutes
     * apart.
     */
    private long lastLocateTime = 0;

    /**
     * Set after the first usable reading so only that reading loads the ranking; it is not saved,
     * so a recreated fragment loads again on its next reading.
     */
    private boolean hasLocated = false;

    /**
     * True once loading has been requested; gates starting the location client in onResume and
     * onActivityCreated.
     */
    private boolean hasLoaded = false;

    /**
     * Number of user ids requested per page, and also the size at which a returned page is taken
     * to mean more data exists.
     */
    private int pageSize;

    /**
     * Stores the rank name as an argument so it survives recreation; onCreate reads it back and
     * maps it to the display label.
     */
    public static ModelNearByRankListFragment newInstance(String rankName) {
        ModelNearByRankListFragment f = new ModelNearByRankListFragment();
        Bundle args = new Bundle();
        args.putString(RANK_NAME, rankName);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        Bundle args = getArguments();
        if (args != null) {
            rankName = args.getString(RANK_NAME);
        }
        // The label is fixed here for the life of the fragment; every item view receives it
        // through setRank.
        rankType = TopRankList.getRankLabel(rankName);

        pageSize = getResources().getInteger(R.integer.ranklist_page_size);

        handler = new Handler();

        // The client is only configured here, not started; it starts once hasLoaded is set.
        initLocation();
    }

    private void initLocation() {
        locationListener = new LocationReceiver();

        locationClient = new LocationClient(activity.getApplicationContext());
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        // Scan span is 300 × 1000 = 300 000 ms between periodic readings while the client runs;
        // coordinates are in the gcj02 system and no address is requested.
        option.setScanSpan(300 * (int) DateUtils.SECOND_IN_MILLIS);
        option.setIsNeedAddress(false);
        locationClient.setLocOption(option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.model_nearby_ranklist, container, false);

        pullListView = (PullToRefreshListView) view.findViewById(R.id.grid_model_nearby_ranklist);
        listView = pullListView.getRefreshableView();

        // Pull-down reloads the ranking, while further pages come from scroll loading rather than
        // a pull-up gesture.
        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);

        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new RankUserAdapter(getActivity());
        listView.setAdapter(adapter);

        loadingPanel = (ViewGroup) view.findViewById(R.id.panel_loading);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a saved state that had already started loading shows the spinner and restarts the
        // client; a fresh fragment waits for onDone.
        if (savedInstanceState != null) {
            hasLoaded = savedInstanceState.getBoolean(STATE_HAS_LOADED, false);
            if (hasLoaded) {
                loadingPanel.setVisibility(View.VISIBLE);
                locationClient.start();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(STATE_HAS_LOADED, hasLoaded);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause always stops the client, so it is restarted here, but only after loading was
        // requested and only if onActivityCreated has not already started it.
        if (hasLoaded && !locationClient.isStarted()) {
            locationClient.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops location updates while paused; tasks already running are only cancelled in
        // onDestroy.
        locationClient.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelTasks();
    }

    @Override
    public void onDone() {
        if (!hasLoaded) {
            hasLoaded = true;

            loadingPanel.setVisibility(View.VISIBLE);
            locationClient.start();
        }
    }

    @Override
    public void refresh() {
        // The loading panel doubles as a busy flag: while it is shown the jump is refused with a
        // toast. With an empty adapter nothing happens.
        if (loadingPanel.getVisibility() == View.VISIBLE) {
            ToastUtils.showToastRes(activity, R.string.ranklist_loading_alert);
        } else if (adapter != null && adapter.getCount() > 0) {
            User user = UserPrefs.getUser();
            if (user != null) {
                int userId = user.getId();

                int position;
                // If the user is already among the loaded rows, scroll to that row and stop.
                if ((position = adapter.positionOf(userId)) >= 0) {
                    listView.setSelection(position);
                    return;
                }

                // find the current user's index in the whole rank list
                int index = 0;
                // index counts every slot, null entries included, so once found it equals the
                // user's index in rankUsers.
                boolean found = false;
                if (!ArrayUtils.isEmptyArray(rankUsers)) {
                    for (UserRank ranker : rankUsers) {
                        if (ranker != null && ranker.getUserid() == userId) {
                            found = true;
                            break;
                        }
                        index++;
                    }
                }

                if (found) {
                    // Starts the page up to 9 ranks above the user; for example index 25 loads
                    // from 16, and index 4 loads from 0. RefreshUsersCallback then sets headOffset
                    // to that start and scrolls to the user.
                    loadMoreUsers(Math.max(0, index - 9));
                } else {
                    ToastUtils.showToastRes(activity, R.string.ranklist_without_you);
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down asks for the realtime ranking, unlike the first load after a reading, which
        // passes false.
        loadRankUsers(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // getUserCount is headOffset plus loaded users, the rankUsers index just past the last
        // shown user; e.g. headOffset 16 with 20 users loads from 36 and appends. On an empty list
        // it is 0, which replaces instead.
        refreshUsersFrom(adapter.getUserCount());
    }

    /**
     * load rank users nearby
     * 
     * @param realtime
     *            whether to request the realtime rank
     */
    private void loadRankUsers(boolean realtime) {
        // Shown before the request; finishLoading hides it when a result fails or a user page
        // arrives.
        loadingPanel.setVisibility(View.VISIBLE);

        // Any earlier rank task goes to TaskUtil.cancel before the field is replaced; the callback
        // instance is created once and reused.
        TaskUtil.cancel(rankTask);
        if (rankCallback == null) {
            rankCallback = new RankRankTypesCallback();
        }
        rankTask = new LoadNearbyRankTask(activity, rankCallback);

        LoadRankParams params = new LoadRankParams();
        params.isRealtime = realtime;
        params.isModel = true;
        params.rankName = rankName;
        params.longitude = longitude;
        params.latitude = latitude;
        rankTask.execute(params);
    }

    /**
     * Fallback request used when LoadNearbyRankTask returns no users; it sends the same rank name
     * and coordinates.
     */
    private void loadNearbyRank() {
        loadingPanel.setVisibility(View.VISIBLE);

        TaskUtil.cancel(locationRankTask);
        if (locationRankCallback == null) {
            locationRankCallback = new NearbyRankCallback();
        }
        // The shared callback is given the coordinates this request is made with.
        locationRankCallback.setLocation(longitude, latitude);
        locationRankTask = new NearbyRankTask(activity, locationRankCallback);

        NearbyRankParams params = new NearbyRankParams();
        params.rankName = rankName;
        params.longitude = longitude;
        params.latitude = latitude;
        locationRankTask.execute(params);
    }

    private void refreshUsersFrom(int startIndex) {
        // Start 0 means a full refresh, so loadUserPage replaces the adapter contents; any other
        // start appends.
        loadUserPage(startIndex, startIndex == 0);
    }

    /**
     * Loads one page from startIndex for a jump to the user's rank; unlike loadUserPage it always
     * replaces the list, and RefreshUsersCallback sets headOffset to startIndex.
     */
    private void loadMoreUsers(int startIndex) {
        if (ArrayUtils.isEmptyArray(rankUsers)) {
            return;
        }

        // endIndex is clamped to the array length; e.g. start 16, pageSize 20 and length 30
        // request the ids at 16 through 29.
        int endIndex = Math.min(startIndex + pageSize, rankUsers.length);
        ArrayList<Integer> userIds = new ArrayList<Integer>();
        for (int i = startIndex; i < endIndex; ++i) {
            userIds.add(rankUsers[i].getUserid());
        }

        TaskUtil.cancel(userListTask);
        if (refreshCallback == null) {
            refreshCallback = new RefreshUsersCallback();
        }
        // The shared callback reads startIndex when the result arrives, so it is set before the
        // task runs.
        refreshCallback.setStartIndex(startIndex);
        userListTask = new GetListCounterTask(activity, refreshCallback);
        userListTask.execute(userIds.toArray(new Integer[0]));
    }

    /**
     * load a page of users into the list
     * 
     * @param startIndex
     *            index of start item to load from
     * @param refresh
     *            whether to replace all items or append items to the end of the list
     */
    @SuppressWarnings("boxing")
    private void loadUserPage(int startIndex, boolean refresh) {
        if (ArrayUtils.isEmptyArray(rankUsers)) {
            return;
        }

        // Same clamping as loadMoreUsers; a startIndex at or beyond rankUsers.length leaves the id
        // list empty.
        int endIndex = Math.min(startIndex + pageSize, rankUsers.length);
        ArrayList<Integer> userIds = new ArrayList<Integer>();
        for (int i = startIndex; i < endIndex; ++i) {
            userIds.add(rankUsers[i].getUserid());
        }

        TaskUtil.cancel(userListTask);
        if (appendCallback == null) {
            appendCallback = new AppendUsersCallback();
        }
        // The flag passed is refresh, so true (start 0) makes AppendUsersCallback replace the
        // users with headOffset 0, and false makes it append.
        appendCallback.setAppend(refresh);
        userListTask = new GetListCounterTask(activity, appendCallback);
        userListTask.execute(userIds.toArray(new Integer[0]));
    }

    private void uploadLocation() {
        // Uploads only for a signed-in user; the task gets no callback, so its result is not used
        // here.
        if (UserPrefs.isLoggedIn()) {
            TaskUtil.cancel(nearbyUserTask);
            LocationParams params = new LocationParams();
            params.longitude = longitude;
            params.latitude = latitude;
            nearbyUserTask = new UpdateLocationTask(activity, null);
            nearbyUserTask.execute(params);
        }
    }

    SaveRankTask pendingTask;

    /**
     * Hides the loading panel and ends both pull indicators.
     */
    private void finishLoading() {
        loadingPanel.setVisibility(View.GONE);
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
    }

    /**
     * Run from onDestroy; every task field, pendingTask included, goes through TaskUtil.cancel.
     */
    private void cancelTasks() {
        TaskUtil.cancel(locationRankTask);
        TaskUtil.cancel(rankTask);
        TaskUtil.cancel(userListTask);
        TaskUtil.cancel(nearbyUserTask);
        TaskUtil.cancel(pendingTask);
    }

    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS and network readings are used; other location types, and a null location,
            // leave the coordinates unchanged.
            if (location != null) {
                switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeNetWorkLocation:
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();

                    // The first usable reading loads the non-realtime ranking at those
                    // coordinates; later readings only update latitude and longitude and may
                    // upload them.
                    if (!hasLocated) {
                        loadRankUsers(false);
                        hasLocated = true;
                        lastLocateTime = System.currentTimeMillis();
                    } else {
                        long now = System.currentTimeMillis();
                        // 2.5 × 60 000 ms is 150 000 ms. lastLocateTime moves only when an upload
                        // happens, so with the 300 000 ms scan span most later readings upload.
                        if (now - lastLocateTime > 2.5f * DateUtils.MINUTE_IN_MILLIS) {
                            uploadLocation();
                            lastLocateTime = now;
                        }
                    }
                    break;

                default:
                    // do nothing
                    break;
                }
            }
        }
    }

    private class RankRankTypesCallback implements ResultCallback<ApiResult<UserRank[]>> {
        @Override
        public void onSuccess(ApiResult<UserRank[]> result) {
            // errno 0 marks success; any other result, or null, just clears the loading state and
            // leaves the previous ranking in place.
            if (result != null && result.getErrno() == 0) {
                UserRank[] users = result.getData();
                // An empty ranking falls back to loadNearbyRank, keeping the loading panel
                // visible.
                if (ArrayUtils.isEmptyArray(users)) {
                    loadNearbyRank();
                } else {
                    // Sorted in place by UserRank's natural order before being stored, because
                    // page slices and the rank numbers shown are both taken by array index.
                    Arrays.sort(users);
                    rankUsers = users;
                    refreshUsersFrom(0);
                }
            } else {
                finishLoading();
            }
        }

        @Override
        public void onCancelled(ApiResult<UserRank[]> error) {

        }
    }

    class NearbyRankCallback implements ResultCallback<ApiResult<UserRank[]>> {
        final ModelNearByRankListFragment fragment = ModelNearByRankListFragment.this;

        double longitude;

        double latitude;

        private NearbyRankCallback() {
        }

        /**
         * Records the coordinates of the request this callback answers; loadNearbyRank calls it
         * before each task.
         */
        public void setLocation(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
        @Override
        public void onSuccess(ApiResult<UserRank[]> result) {
            if (result != null && result.getErrno() == 0) {
                UserRank[] users = result.getData();
                // An empty result ends loading here; rankUsers is still replaced by it, and
                // refreshUsersFrom(0) then returns early, leaving the adapter unchanged.
                if (!ArrayUtils.isEmptyArray(users)) {
                    Arrays.sort(users);
                } else {
                    finishLoading();
                }
                rankUsers = users;
                refreshUsersFrom(0);

                // Posted to the main-thread handler after the first page request has been started,
                // with this callback as its argument.
                handler.post(new NearByRefreshRunnable(this));
            } else {
                finishLoading();
            }
        }

        @Override
        public void onCancelled(ApiResult<UserRank[]> error) {

        }
    }

    private class AppendUsersCallback implements ResultCallback<ApiResult<User[]>> {
        private boolean append = false;

        public void setAppend(boolean append) {
            this.append = append;
        }

        @Override
        public void onSuccess(ApiResult<User[]> result) {
            // Loading ends on every outcome, so a failed page also stops the spinner and both pull
            // indicators.
            finishLoading();

            if (result != null && result.getErrno() == 0) {
                User[] users = result.getData();
                // A true flag (first page) resets headOffset to 0 and replaces the list, so the
                // top user gets its own row; false appends after the loaded users.
                if (append) {
                    adapter.setHeadOffset(0);
                    adapter.replaceUsers(users);
                } else {
                    adapter.appendUsers(users);
                }
                adapter.notifyDataSetChanged();

                // A full page means more may follow; with pageSize 20, a page of 20 users enables
                // further loading and 13 disables it. A null data array also disables it.
                if (users != null && users.length >= pageSize) {
                    pullListView.setHasMoreData(true);
                } else {
                    pullListView.setHasMoreData(false);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<User[]> error) {

        }
    }

    private class RefreshUsersCallback implements ResultCallback<ApiResult<User[]>> {
        private int startIndex = 0;

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        @Override
        public void onSuccess(ApiResult<User[]> result) {
            finishLoading();

            if (result != null && result.getErrno() == 0) {
                User[] users = result.getData();
                // headOffset records which rankUsers index the first loaded user has; the rank
                // numbers and the row layout both follow from it.
                adapter.setHeadOffset(startIndex);
                adapter.replaceUsers(users);
                adapter.notifyDataSetChanged();

                if (users != null && users.length >= pageSize) {
                    pullListView.setHasMoreData(true);
                } else {
                    pullListView.setHasMoreData(false);
                }

                // After a jump, scroll to the signed-in user's row if that user landed in this
                // page.
                User user = UserPrefs.getUser();
                if (user != null) {
                    int userId = user.getId();
                    int position = adapter.positionOf(userId);
                    if (position >= 0) {
                        listView.setSelection(position);
                    }
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<User[]> error) {

        }
    }

    /**
     * List adapter showing rank users two per row; when the list starts at the first rank, the top user gets a row
     * of its own
     */
    private class RankUserAdapter extends BaseAdapter {
        private Context context;

        private LayoutInflater inflater;

        /**
         * Index in rankUsers of the first loaded user; 0 means the list starts at the top rank and
         * uses the single-user first row, while any positive value pairs users from the first row
         * on.
         */
        private int headOffset;

        private ArrayList<User> users;

        public RankUserAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.headOffset = 0;
            this.users = new ArrayList<User>();
        }

        /**
         * Clears and then appends, so a null or empty array leaves the list empty.
         */
        public void replaceUsers(User... users) {
            this.users.clear();
            appendUsers(users);
        }

        public void appendUsers(User... users) {
            if (!ArrayUtils.isEmptyArray(users)) {
                Collections.addAll(this.users, users);
            }
        }

        /**
         * Returns the row holding userId, or -1 when the user is not loaded; a non-positive id
         * returns 0 without searching.
         */
        public int positionOf(int userId) {
            int position = 0;
            if (userId > 0) {
                boolean found = false;
                int index = 0;
                for (User user : users) {
                    if (user != null && user.getId() == userId) {
                        found = true;
                        break;
                    }
                    ++index;
                }
                if (found) {
                    if (headOffset > 0) {
                        // the list only holds users from headOffset on, two per row
                        position = index / 2;
                    } else {
                        // With the single first row, index 0 is row 0 and later users pair up;
                        // e.g. index 3 gives 1 + 2/2 = row 2, which holds indexes 3 and 4. With a
                        // positive headOffset, index 3 gives row 1.
                        position = index == 0 ? 0 : 1 + (index - 1) / 2;
                    }
                } else {
                    position = -1;
                }
            }
            return position;
        }

        public void setHeadOffset(int offset) {
            headOffset = offset;
        }

        /**
         * Total ranks covered so far, counting those before headOffset; used as the next start
         * index when scrolling loads more.
         */
        public int getUserCount() {
            return headOffset + users.size();
        }

        @Override
        public int getCount() {
            final int size = users.size();
            int count;
            // Counts rows, not users: with headOffset 0 and 5 users, 1 + 5/2 = 3 rows ([0], [1,2],
            // [3,4]); with a positive offset and 5 users, 1 + 4/2 = 3 rows ([0,1], [2,3], [4]).
            if (size <= 0) {
                count = 0;
            } else if (headOffset > 0) {
                count = 1 + (size - 1) / 2;
            } else {
                count = 1 + size / 2;
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            if (users.isEmpty()) {
                item = null;
            } else if (headOffset > 0) {
                // Paired layout: row n covers users 2n and 2n+1, so row 2 asks for indexes 4 up to
                // an end bound of 6.
                item = ArrayUtils.copyListToArray(users, new User[0], position * 2, position * 2 + 2);
            } else {
                // Row 0 is the lone top user; row n from 1 up covers users 2n-1 and 2n, so row 2
                // asks for indexes 3 and 4.
                if (position == 0) {
                    item = users.get(0);
                } else {
                    item = ArrayUtils.copyListToArray(users, new User[0], position * 2 - 1, position * 2 - 1 + 2);
                }
            }

            return item;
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
            // Rows are display-only and cannot be selected or clicked.
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the single top-user row, which exists only when headOffset is 0; every
            // other row is a pair of type 1, so recycled views of the two layouts are not mixed.
            return headOffset == 0 && position == 0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                // position is 0 here, so this is the first loaded user, shown with rank 1 at the
                // full parent width.
                User user = users.get(position);

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.model_ranklist_item_first_one, parent, false);
                }

                ModelRankListItemView firstItemView = (ModelRankListItemView) convertView.findViewById(R.id.model_ranklist_itemview);

                firstItemView.bindUser(user, parent.getWidth());
                firstItemView.setRank(1, rankType, getRankValue(user));
            } else {
                User[] users = (User[]) getItem(position);
                if (ArrayUtils.isEmptyArray(users)) {
                    return null;
                }

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.model_ranklist_item_other_ones, parent, false);
                }

                // 1-based rank of the left user. Offset case: headOffset 16, row 0 gives 16 + 1 =
                // 17 for index 16. Top case: row 1 gives 2 for index 1, matching rankUsers order.
                int baseBucketRank;
                if (headOffset > 0) {
                    baseBucketRank = headOffset + (position * 2 + 1);
                } else {
                    baseBucketRank = position * 2;
                }

                ModelRankListItemView leftItemView = (ModelRankListItemView) convertView.findViewById(R.id.model_ranklist_itemview_left);
                ModelRankListItemView rightItemView = (ModelRankListItemView) convertView.findViewById(R.id.model_ranklist_itemview_right);

                User user1 = users[0];
                leftItemView.bindUser(user1, parent.getWidth() / 2);
                leftItemView.setRank(baseBucketRank, rankType, getRankValue(user1));

                // A trailing odd user leaves the right cell INVISIBLE rather than GONE, so the
                // left cell keeps half width; recycled views are set back to VISIBLE.
                if (users.length < 2) {
                    rightItemView.setVisibility(View.INVISIBLE);
                } else {
                    rightItemView.setVisibility(View.VISIBLE);

                    User user2 = users[1];
                    rightItemView.bindUser(user2, parent.getWidth() / 2);
                    rightItemView.setRank(baseBucketRank + 1, rankType, getRankValue(user2));
                }
            }

            return convertView;
        }
    }

    /**
     * Picks the counter matching rankName: rounded glamour for glamour and fresh, flower count for
     * flower, and memeda score for memeda. Any other name, a null user or a missing counter gives
     * 0.
     */
    private int getRankValue(User user) {
        int rankValue = 0;
        if (user != null) {
            User.ModelCounter modelCounter = user.getModelcounter();
            if (modelCounter != null) {
                if ("glamour".equals(rankName) || "fresh".equals(rankName)) {
                    rankValue = Math.round(modelCounter.getGlamour());
                } else if ("flower".equals(rankName)) {
                    rankValue = modelCounter.getFlowerCount();
                } else if ("memeda".equals(rankName)) {
                    rankValue = modelCounter.getMemedaScore();
                }
            }
        }
        return rankValue;
    }
}

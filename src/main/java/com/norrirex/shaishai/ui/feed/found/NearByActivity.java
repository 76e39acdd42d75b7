/*
 * Shows a paged list of nearby users, driven by location fixes from the Baidu LocationClient. The
 * client runs between onStart and onStop. The first usable fix clears the list and runs the first
 * NearUserTask query, and later fixes upload the position through UpdateLocationTask at most once
 * every 30 seconds. Scrolling to the end calls loadNearby for the next page, offset by the number
 * of rows the adapter already holds, and NearByLoadCallback appends the results and decides
 * whether more pages exist. The action-bar submenu changes the filter kept in AppPrefs, which
 * retitles the bar and reloads the list from scratch.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.entity.UserDistance;
import com.norrirex.shaishai.model.location.NearUserTask;
import com.norrirex.shaishai.model.location.UpdateLocationTask;
import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class NearByActivity extends ImageFetcherWithCSABActivity implements
        SimpleSubmenuItem.OnSubmenuItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private LocationClient baiduClient;
    public BDLocationListener locationListener;
    /**
     * False until the first GPS or network fix; that fix triggers the initial list load instead of
     * an upload.
     */
    private boolean oncePositioning = false;
    /**
     * Time in milliseconds of the initial load or of the last upload; the listener compares
     * against it to throttle uploads.
     */
    private long lastUpdate = 0L;
    
    /**
     * Coordinates of the latest fix, sent with both the nearby query and the location upload.
     */
    private double longitude;
    private double latitude;
    
    private ViewGroup loadingPanel;
    private TextView loadingText;
    private PullToRefreshListView pullListView;
    private ListView listView;
    /**
     * Used both as the query limit and as the threshold that decides whether another page exists.
     */
    private int pageSize;
    
    private NearByAdapter adapter;
    private NearByLoadCallback loadCallback;
    private NearUserTask loadTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby);
        
        pageSize = getResources().getInteger(R.integer.dynamic_page_size);
        loadingPanel = (ViewGroup) findViewById(R.id.panel_nearby_loading);
        loadingText = (TextView) findViewById(R.id.text_nearby_loading_text);
        
        pullListView = (PullToRefreshListView) findViewById(R.id.list_nearby);
        listView = pullListView.getRefreshableView();        
        // Only scroll-to-end loading is on, so onPullUpToRefresh is the only way the list widget
        // asks for data.
        pullListView.setPullRefreshEnabled(false);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);
        listView.setDivider(null);
        adapter = new NearByAdapter();
        listView.setAdapter(adapter);
        
        // The client is configured here but only delivers fixes after onStart starts it.
        initLocation();
    }
    
    private void initLocation() {
        locationListener = new NearByLocationListener();
        baiduClient = new LocationClient(getApplicationContext());
        baiduClient.registerLocationListener(locationListener); 
        
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        // A 60-second scan span delivers fixes periodically. Combined with the 30-second throttle
        // in the listener, each periodic fix after the first normally uploads: the first fix at 0
        // s loads the list, and the next at 60 s is 60 000 ms past lastUpdate, which is over 30
        // 000.
        option.setScanSpan(60 * 1000);
        option.setIsNeedAddress(false);
        baiduClient.setLocOption(option);
    }
    
    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        String title = getTitleText();
        return new CustomSecondLevelActionBar(this, title);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Started here and stopped in onStop, so fixes arrive only while the activity is started.
        baiduClient.start();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        baiduClient.stop();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.nearby_menu, menu);
        
        MenuItem item = menu.findItem(R.id.actionitem_hold_flow);
        // The cast assumes the menu resource declares a NearByActionProvider for this item.
        // Registering the activity routes popup clicks to onSubMenuItemClick.
        NearByActionProvider provider = (NearByActionProvider) MenuItemCompat.getActionProvider(item);
        provider.setSubMenuListener(this);
        
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any page query that is still running when the activity is destroyed.
        cancelLoading();
    }

    @Override
    public void onSubMenuItemClick(View view) {
        int id = view.getId();
        // The girl item stores type 1 and the all item stores -1. Choosing the filter that is
        // already active does nothing, so it triggers no reload.
        int type = AppPrefs.getNearbyType();
        switch (id) {
            case R.id.menuitem_nearby_list_girl:
                if (type != 1) {
                    // The preference is written first so that getTitleText and loadNearby both
                    // read the new type.
                    AppPrefs.setNearbyType(1);
                    customActionBar.setTitle(getTitleText());
                    refreshList();
                }
                break;
            case R.id.menuitem_nearby_list_all:
                if (type != -1) {
                    AppPrefs.setNearbyType(-1);
                    customActionBar.setTitle(getTitleText());
                    refreshList();
                }
                break;

            default:
                break;
        }
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pull-down refresh is disabled for this list
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadNearby();        
    }

    private void loadNearby() {
        // Any query in flight is cancelled first, so a page from an older filter or offset cannot
        // be appended after this one.
        cancelLoading();
        NearUserTask.NearUserParams params = new NearUserTask.NearUserParams();
        params.longitude = longitude;
        params.latitude = latitude;
        params.type = AppPrefs.getNearbyType();
        // The offset is the adapter's row count: with 20 rows shown and a page size of 20, the
        // query asks for rows from index 20 on. addItems drops repeated user ids, so this count
        // can trail the number of rows the server has already returned.
        params.start = adapter.countItems();
        params.limit = pageSize;
        // One callback instance is reused for every task.
        if (loadCallback == null) {
            loadCallback = new NearByLoadCallback();
        }
        loadTask = new NearUserTask(this, loadCallback);
        loadTask.execute(params);
    }
    
    private void cancelLoading() {
        TaskUtil.cancelTask(loadTask);
    }
    
    private void refreshList() {
        // clearItems returns true only when it removed something, so the adapter is notified only
        // when the visible list actually changes.
        boolean empty = adapter.clearItems();
        if (empty) {
            adapter.notifyDataSetChanged();
        }
        // The loading panel is hidden again in NearByLoadCallback.onSuccess.
        loadingPanel.setVisibility(View.VISIBLE);
        String text = "正在查找" + getTitleText();
        loadingText.setText(text);
        loadNearby();
    }
    
    private String getTitleText() {
        int type = AppPrefs.getNearbyType();
        String title = "附近的人";
        // Types 0 and 1 each get their own title; any other value, including -1, keeps the
        // default.
        if (type == 0) {
            title = "附近的男生";
        } else if (type == 1) {
            title = "附近的女生";
        }
        
        return title;
    }
    
    private void uploadLocation() {
        // Uploads only when the user is logged in. The task gets a null callback, so its result is
        // not handled here.
        if (UserPrefs.isLoggedIn()) {
            UpdateLocationTask.LocationParams params = new UpdateLocationTask.LocationParams();
            params.longitude = longitude;
            params.latitude = latitude;
            UpdateLocationTask task = new UpdateLocationTask(this, null);
            task.execute(params);
        }
    }
    
    private class NearByAdapter extends BaseAdapter {
        private ArrayList<UserDistance> items;
        /**
         * Keys are the user ids already present in items; they are used to skip duplicates across
         * pages.
         */
        private SparseBooleanArray enabledKeys;
        /**
         * User details keyed by id and filled separately from the distance rows; getView looks up
         * each row's user here.
         */
        private SparseArray<User> usersById;
        
        public NearByAdapter() {
            items = new ArrayList<UserDistance>();
            enabledKeys = new SparseBooleanArray();
            usersById = new SparseArray<User>();
        }
        
        /**
         * All three collections are cleared together, so ids and users from an old filter cannot
         * carry over into the new list.
         */
        public boolean clearItems() {
            boolean empty = false;
            if (!items.isEmpty() || enabledKeys.size() != 0) {
                items.clear();
                enabledKeys.clear();
                usersById.clear();
                empty = true;
            }
            return empty;
        }
        
        public void addItems(UserDistance[] nears, User[] users) {
            if (!ArrayUtils.isEmptyArray(nears)) {
                for (UserDistance near : nears) {
                    int key = near.getUserid();
                    // A negative index means the id has not been seen yet. If page two repeats
                    // user 42 from page one, that row is skipped, but addUsers still stores user
                    // 42's record.
                    if (enabledKeys.indexOfKey(key) < 0) {
                        items.add(near);
                        enabledKeys.put(key, true);
                    }
                }
            }
            
            addUsers(users);
        }
        
        public void addUsers(User[] users) {
            if (!ArrayUtils.isEmptyArray(users)) {
                for (User user : users) {
                    // put replaces any existing entry, so the last User received for an id wins.
                    usersById.put(user.getId(), user);
                }
            }
        }
        
        public int countItems() {
            return items.size();
        }
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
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
         * Every row is disabled for list selection; taps are handled by the click listener that
         * each NearByItemView sets on itself.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserDistance item = (UserDistance) getItem(position);
            
            NearByItemView itemView;
            if (convertView == null) {
                itemView = new NearByItemView(NearByActivity.this);
            } else {
                // Recycled views can be cast because this adapter creates only NearByItemView
                // rows.
                itemView = (NearByItemView) convertView;
            }
            User user = usersById.get(item.getUserid());
            // A row is bound only when its user record is known.
            if (user != null) {
                itemView.bind(item, user);
            }
            
            return itemView;
        }
    }
    
    private class NearByLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // Only GPS and network fix types update the coordinates; every other result type
                // is ignored.
                switch (location.getLocType()) {
                    case BDLocation.TypeGpsLocation:
                    case BDLocation.TypeNetWorkLocation:
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                        if (!oncePositioning) {
                            refreshList();
                            oncePositioning = true;
                            lastUpdate = System.currentTimeMillis();
                        } else {
                            long now = System.currentTimeMillis();
                            // After the first fix, the position is uploaded only when more than 30
                            // seconds have passed since lastUpdate.
                            if (now - lastUpdate > 30 * 1000) {
                                uploadLocation();
                                lastUpdate = now;
                            }
                        }
                        break;
    
                    default:
                        break;
                }
            }
        }

    }
    
    private class NearByLoadCallback implements WeakCallbackTask.ResultCallback<ApiResult<NearUserTask.NearUserResult>> {

        @Override
        public void onSuccess(ApiResult<NearUserTask.NearUserResult> result) {
            // The loading panel is hidden and the pull-up state is completed whatever the result
            // is.
            loadingPanel.setVisibility(View.GONE);
            pullListView.onPullUpRefreshComplete();
            
            if (result != null
                    && result.getErrno() == 0) {
                NearUserTask.NearUserResult data = result.getData();
                if (data != null) {
                    adapter.addItems(data.nears, data.users);
                    adapter.notifyDataSetChanged();
                    // A full page suggests more rows: with a page size of 20, 20 returned rows
                    // keep scroll loading on and 12 turn it off. The check uses the returned
                    // array's length, counted before duplicate ids are dropped.
                    if (data.nears != null && data.nears.length >= pageSize) {
                        pullListView.setHasMoreData(true);
                    } else {
                        pullListView.setHasMoreData(false);
                    }
                } else {
                    // A successful result with no data payload ends paging.
                    pullListView.setHasMoreData(false);
                }
            }
        }

        @Override
        public void onCancelled(ApiResult<NearUserTask.NearUserResult> result) {
            // nothing to do
        }       
        
    }
}

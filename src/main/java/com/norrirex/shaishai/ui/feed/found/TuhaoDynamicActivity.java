/*
 * Shows a pull-to-refresh list of tuhao messages, drawing each one as a gift row or an ID-photo
 * row. On create it starts a task for matrix items (category 3) and starts a pull-down refresh,
 * which requests the first page of messages. Scroll loading then requests further pages keyed by
 * the last message's create time. Every result goes into one adapter, which keeps messages in
 * order, drops repeated ids, and looks up users, photos and matrix items by id when binding rows.
 * The refresh and load-more callbacks close their indicator whether they finish or are cancelled.
 */
package com.norrirex.shaishai.ui.feed.found;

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
import com.norrirex.shaishai.model.ScoreParams;
import com.norrirex.shaishai.model.gift.MatrixItemsTask;
import com.norrirex.shaishai.model.message.SetNewMsgReadTask;
import com.norrirex.shaishai.model.tuhao.TuhaoListTask;
import com.norrirex.shaishai.model.tuhao.TuhaoMsgResult;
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
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;

public class TuhaoDynamicActivity extends ImageFetcherWithCSABActivity implements
        SimpleSubmenuItem.OnSubmenuItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView pullListView;
    private ListView listView;
    private TuhaoMsgAdapter adapter;

    /**
     * Read from resources. It is the request limit and also the threshold that decides whether
     * more data may exist.
     */
    private int pageSize;

    /**
     * Supplies the matrix items that gift rows look up by intdata1.
     */
    private MatrixItemsTask dynamicListTask;
    private DynamicListCallback dynamicListCallback;

    /**
     * Each task field holds only the newest task of its kind; starting a new refresh or load-more
     * first cancels the previous one.
     */
    private TuhaoListTask loadMoreTask;
    private LoadMoreCallback loadMoreCallback;

    private TuhaoListTask refreshTask;
    private RefreshCallback refreshCallback;

    /**
     * Set after each successful refresh that returns data; onDestroy cancels only the task held
     * here last.
     */
    private SetNewMsgReadTask noticeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuhao_dynamic);

        pageSize = getResources().getInteger(R.integer.dynamic_page_size);

        pullListView = (PullToRefreshListView) findViewById(
                R.id.list_tuhao_dynamic);
        listView = pullListView.getRefreshableView();

        // Pulling down refreshes the list, and more data is loaded by scrolling rather than by
        // pulling up.
        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);

        // do NOT show list divider line
        listView.setDivider(null);

        // The adapter is created before loadInitialData, so every task callback finds an adapter
        // to fill.
        adapter = new TuhaoMsgAdapter();
        listView.setAdapter(adapter);

        loadInitialData();
    }

    private void loadInitialData() {
        dynamicListCallback = new DynamicListCallback();

        MatrixItemsTask.MatrixItemsParams params =
                new MatrixItemsTask.MatrixItemsParams();
        // Version 0 and category 3 are sent as given. Matrix items arrive separately from
        // messages, so a gift row bound earlier gets a null item until notifyDataSetChanged
        // rebinds it.
        params.version = 0;
        params.category = 3;

        dynamicListTask = new MatrixItemsTask(this, dynamicListCallback);
        dynamicListTask.execute(params);

        // Messages are not requested here directly; the first page is expected from the refresh
        // started here, through onPullDownToRefresh.
        pullListView.doPullRefreshing(true, 50L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.help_menu, menu);
        // The help provider reports submenu clicks back to this activity through
        // onSubMenuItemClick.
        HelpActionProvider provider = (HelpActionProvider) MenuItemCompat.getActionProvider(
                menu.findItem(R.id.actionitem_help_flow));
        provider.setListener(this);
        provider.setSubmenuText("什么是土豪");
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any task that was never started is still null at this point, so TaskUtil.cancel receives
        // null for it. An example is loadMoreTask when the user never scrolled.
        TaskUtil.cancel(dynamicListTask);
        TaskUtil.cancel(refreshTask);
        TaskUtil.cancel(loadMoreTask);
        TaskUtil.cancel(noticeTask);
    }

    @Override
    public void onSubMenuItemClick(View view) {
        // Only the help item responds, opening the help URL resource in the shared web activity.
        switch (view.getId()) {
            case R.id.menuitem_help:
                CommonWebActivity.start(this, R.string.tuhao_help_url);
                break;
            default:
                break;
        }
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "土豪圈");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pull to refresh
        TaskUtil.cancel(refreshTask);
        // The callback object is created once and reused by every refresh task.
        if (refreshCallback == null) {
            refreshCallback = new RefreshCallback();
        }
        refreshTask = new TuhaoListTask(this, refreshCallback);

        ScoreParams params = new ScoreParams();
        // Score 0 means the request starts from the top of the list, unlike load more, which
        // passes the last message's time.
        params.score = 0;
        params.limit = pageSize;

        refreshTask.execute(params);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> loadMoreView) {
        // load more
        TaskUtil.cancel(loadMoreTask);

        // Created once and shared by every load-more task, the same way as the refresh callback.
        if (loadMoreCallback == null) {
            loadMoreCallback = new LoadMoreCallback();
        }
        loadMoreTask = new TuhaoListTask(this, loadMoreCallback);

        ScoreParams params = new ScoreParams();
        // If the last loaded message has create time t, the next page is requested from score t.
        // With no messages yet, the score falls back to 0, the same as a refresh.
        params.score = adapter == null ? 0 : adapter.getLastMsgTime();
        params.limit = pageSize;

        loadMoreTask.execute(params);
    }

    /**
     * Fills the adapter's matrix-item lookup. A nonzero errno, null data or cancellation leaves
     * the list unchanged.
     */
    private class DynamicListCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<MatrixItemsTask.MatrixItems>> {

        @Override
        public void onCancelled(ApiResult<MatrixItemsTask.MatrixItems> result) {
            // ignore
        }

        @Override
        public void onSuccess(ApiResult<MatrixItemsTask.MatrixItems> result) {
            if (result != null && result.getErrno() == 0) {
                MatrixItemsTask.MatrixItems matrixItems = result.getData();
                if (matrixItems != null) {
                    // setMatrixItems adds to the existing map without clearing it, so repeated
                    // loads merge by id.
                    adapter.setMatrixItems(matrixItems.items);
                    // Redraws so that gift rows already on screen pick up their now-available
                    // items.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Replaces the adapter's contents with the first page of messages.
     */
    private class RefreshCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<TuhaoMsgResult>> {

        @Override
        public void onCancelled(ApiResult<TuhaoMsgResult> result) {
            // The header is closed on cancel as well as on success, so the refresh indicator never
            // stays stuck.
            pullListView.onPullDownRefreshComplete();
        }

        @Override
        public void onSuccess(ApiResult<TuhaoMsgResult> result) {
            // The header is closed before the result is checked, so a failed request also stops
            // the indicator.
            pullListView.onPullDownRefreshComplete();

            if (result != null && result.getErrno() == 0) {
                TuhaoMsgResult msgRet = result.getData();
                if (msgRet != null) {
                    TuhaoMsg[] msgs = msgRet.msgs;
                    Photo[] photos = msgRet.photos;
                    User[] users = msgRet.users;

                    // An empty page keeps the old messages on screen but turns off further
                    // loading.
                    if (!ArrayUtils.isEmptyArray(msgs)) {
                        adapter.setData(msgs, users, photos);
                        adapter.notifyDataSetChanged();

                        // For example, with pageSize 20, a page of 20 keeps scroll loading on,
                        // while a page of 19 marks the end.
                        pullListView.setHasMoreData(msgs.length >= pageSize);
                    } else {
                        pullListView.setHasMoreData(false);
                    }

                    // Runs after every successful response that has data, even an empty page. The
                    // value 4 is passed as given, and no callback is registered.
                    noticeTask = new SetNewMsgReadTask(
                            TuhaoDynamicActivity.this, null);
                    noticeTask.execute(4);
                }
            }
        }
    }

    private class LoadMoreCallback implements
            WeakCallbackTask.ResultCallback<ApiResult<TuhaoMsgResult>> {

        @Override
        public void onCancelled(ApiResult<TuhaoMsgResult> result) {
            // The footer is closed on cancel too, so the load-more indicator does not stay up.
            pullListView.onPullUpRefreshComplete();
        }

        @Override
        public void onSuccess(ApiResult<TuhaoMsgResult> result) {
            pullListView.onPullUpRefreshComplete();

            // A short page ends scroll loading, as on refresh. Failures only stop the footer.
            if (result != null && result.getErrno() == 0) {
                TuhaoMsgResult msgRet = result.getData();
                if (msgRet != null) {
                    // appendData skips ids that are already listed, so a message returned again in
                    // a later page is not shown twice.
                    adapter.appendData(msgRet.msgs, msgRet.users,
                            msgRet.photos);
                    adapter.notifyDataSetChanged();
                    // A null message array is treated like a short page and also ends scroll
                    // loading.
                    pullListView.setHasMoreData(msgRet.msgs != null && msgRet.msgs.length >= pageSize);
                }
            }
        }

    }

    private class TuhaoMsgAdapter extends BaseAdapter {

        /**
         * Messages are kept in display order. seenMsgIds records every id added, which lets
         * appendData drop repeats.
         */
        private ArrayList<TuhaoMsg> messages;
        private SparseBooleanArray seenMsgIds;
        /**
         * Users and photos are keyed by id and shared by all rows; a later entry with the same id
         * replaces the earlier one.
         */
        private SparseArray<User> users;
        private SparseArray<Photo> photos;
        /**
         * setData never clears matrix items, so they survive refreshes.
         */
        private SparseArray<MatrixItem> matrixItems;

        public TuhaoMsgAdapter() {
            messages = new ArrayList<TuhaoMsg>();
            seenMsgIds = new SparseBooleanArray();
            users = new SparseArray<User>();
            photos = new SparseArray<Photo>();
            matrixItems = new SparseArray<MatrixItem>();
        }
        
        /**
         * setData clears everything except matrix items, then calls appendData, so duplicate
         * filtering works the same way on refresh.
         */
        public void setData(TuhaoMsg[] msgs, User[] users, Photo[] photos) {
            this.messages.clear();
            this.seenMsgIds.clear();
            this.users.clear();
            this.photos.clear();
            
            appendData(msgs, users, photos);
        }

        /**
         * Messages are added in the given order, and only when their id is unseen. For example,
         * with ids 7 and 8 already listed, incoming 8 and 9 add only 9.
         */
        public void appendData(TuhaoMsg[] msgs, User[] users, Photo[] photos) {
            if (!ArrayUtils.isEmptyArray(msgs)) {
                for (TuhaoMsg msg : msgs) {
                    int id = msg.getId();
                    if (!seenMsgIds.get(id)) {
                        messages.add(msg);
                        seenMsgIds.put(id, true);
                    }
                }
            }

            if (!ArrayUtils.isEmptyArray(users)) {
                for (User user : users) {
                    this.users.put(user.getId(), user);
                }
            }

            if (!ArrayUtils.isEmptyArray(photos)) {
                for (Photo photo : photos) {
                    this.photos.put(photo.getId(), photo);
                }
            }
        }

        /**
         * The next page's score comes from the last message in list order, not from the smallest
         * time in the list; an empty list gives 0.
         */
        public double getLastMsgTime() {
            return messages.isEmpty() ? 0 : messages.get(messages.size() - 1)
                    .getCreateMicroTime();
        }

        public void setMatrixItems(MatrixItem[] items) {
            if (!ArrayUtils.isEmptyArray(items)) {
                for (MatrixItem item : items) {
                    matrixItems.put(item.getId(), item);
                }
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Every row reports itself as disabled, so the list itself never delivers item clicks.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids change after a refresh or reorder.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Gift maps to 0 and ID photo to 1. Any other type returns -1, which Android's Adapter
            // treats as IGNORE_ITEM_VIEW_TYPE, so those placeholder views are not recycled.
            int msgType = messages.get(position).getMsgtype();
            if (msgType == TuhaoMsg.MESSAGE_TYPE_OF_GIFT) {
                return 0;
            } else if (msgType == TuhaoMsg.MESSAGE_TYPE_OF_IDPHOTO) {
                return 1;
            }
            return -1;
        }

        @Override
        public int getViewTypeCount() {
            // The count of two covers types 0 and 1; the ignored type -1 is not counted.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TuhaoMsg msg = messages.get(position);

            // This branch uses isGiftMessage and isIdphotoMessage, while getItemViewType compares
            // msgtype constants. The casts in the helpers depend on both agreeing.
            if (msg.isGiftMessage()) {
                convertView = getGiftView(msg, convertView);
            } else if (msg.isIdphotoMessage()) {
                convertView = getIdPhotoView(msg, convertView);
            } else {
                if (convertView == null) {
                    convertView = new View(TuhaoDynamicActivity.this);
                    // A message of unknown type gets an empty view set to GONE, so it takes up no
                    // space in the list.
                    convertView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        private TuhaoMsgGiftItemView getGiftView(TuhaoMsg msg, View originalView) {
            TuhaoMsgGiftItemView view;
            if (originalView == null) {
                view = new TuhaoMsgGiftItemView(TuhaoDynamicActivity.this);
            } else {
                // The list hands back a convertView of the same view type, which is why this cast
                // depends on type 0 always meaning a gift row.
                view = (TuhaoMsgGiftItemView) originalView;
            }

            // SparseArray.get returns null for an id that has not been loaded, and bind receives
            // those nulls.
            User user = users.get(msg.getUserid());
            User receiver = users.get(msg.getModelid());
            // For gift messages, intdata1 holds the matrix item id; for ID-photo messages it holds
            // the photo id.
            MatrixItem item = matrixItems.get(msg.getIntdata1());

            view.bind(msg, user, receiver, item);
            return view;
        }

        private TuhaoMsgIDPhotoItemView getIdPhotoView(TuhaoMsg msg,
                View originalView) {
            TuhaoMsgIDPhotoItemView view;
            if (originalView == null) {
                view = new TuhaoMsgIDPhotoItemView(TuhaoDynamicActivity.this);
            } else {
                view = (TuhaoMsgIDPhotoItemView) originalView;
            }

            User user = users.get(msg.getUserid());
            // Here modelid is the photo owner, while in gift rows it is the receiver.
            User photoOwner = users.get(msg.getModelid());
            Photo photo = photos.get(msg.getIntdata1());

            view.bind(msg, user, photoOwner, photo);
            return view;
        }

    }

}

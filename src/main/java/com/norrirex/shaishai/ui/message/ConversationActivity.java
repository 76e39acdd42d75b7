/*
 * Shows the user's private-message conversations in a list that loads more as it is scrolled. Each
 * load runs a ConversationListTask that returns conversations plus their users. The callbacks put
 * the users into userCache and merge the conversations into the adapter, which sorts them and
 * draws each row with a ConversationItemView found by user id. Only one task runs at a time,
 * because every load cancels the previous one first. While the activity is started, a registered
 * message handler reloads the first page on any incoming typed message.
 */
package com.norrirex.shaishai.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.im.AppSetup;
import com.norrirex.shaishai.im.ConversationManager;
import com.norrirex.shaishai.entity.Conversation;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.conversation.ConversationListTask;
import com.norrirex.shaishai.ui.NotificationHelper;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 客户端会话列表 Activity
 */
public class ConversationActivity extends ImageFetcherWithCSABActivity
        implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * The row's tag, set in getView, carries its Conversation. A click opens ChatActivity only
     * when the peer is already in userCache; otherwise nothing happens.
     */
    private class ConversationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Conversation conversation = (Conversation) v.getTag();
            if (conversation != null) {
                // The peer id is parsed from the conversation's toUser and must match a key that a
                // load callback put into userCache.
                int userId = AppSetup.parseUserId(conversation.getToUser());
                User toUser = userCache.get(userId);
                if (toUser != null) {
                    Intent intent = new Intent(ConversationActivity.this, ChatActivity.class);
                    intent.putExtra("extra_to_user", toUser);
                    intent.putExtra("extra_auto_follow", false);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Holds the conversations in sorted order and binds each one to a recycled
     * ConversationItemView.
     */
    private class ConversationAdapter extends BaseAdapter {

        private ConversationClickListener clickListener;
        private ArrayList<Conversation> conversations; // 会话

        public ConversationAdapter() {
            this.clickListener = new ConversationClickListener();
            this.conversations = new ArrayList<Conversation>();
        }

        /**
         * 合并新会话到会话列表中
         */
        public void addConversations(Conversation... newConversations) {
            // For each incoming conversation, a linear scan looks for an entry with the same
            // conversation id. A match is replaced in place; otherwise the conversation is
            // appended, so a reloaded page updates rows instead of duplicating them. Example: [A,
            // B] merged with [B', C] gives [A, B', C] before sorting. Because size is read again
            // for every new item, two entries with the same id in one batch collapse into the
            // later one.
            if (!ArrayUtils.isEmptyArray(newConversations)) {
                int conversationCount = newConversations.length;
                for (int i = 0; i < conversationCount; i++) {
                    Conversation newConversation = newConversations[i];
                    int size = conversations.size();
                    int j = 0;
                    for (; j < size; j++) {
                        Conversation oldConversation = conversations.get(j);
                        if (TextUtils.equals(oldConversation.getConversationId(),
                                newConversation.getConversationId())) {
                            break;
                        }
                    }
                    if (j < size) {
                        conversations.set(j, newConversation);
                    } else {
                        conversations.add(newConversation);
                    }
                }
            }
            // Sorting and the change notice also run for an empty or null argument. The order
            // comes from Conversation's own comparison.
            Collections.sort(conversations); // 排序
            notifyDataSetChanged();
        }

        /**
         * 获取会话列表的记录数
         */
        public int getConversationCount() {
            return conversations.size();
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning false here and in isEnabled turns off list-level item selection, so taps are
         * handled only by the click listener set on each item view.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Conversation conversation = conversations.get(position);
            ConversationItemView itemView;
            // The click listener is attached once, when a row view is first created; recycled
            // views keep it and only get a new tag and new data.
            if (convertView == null) {
                itemView = new ConversationItemView(ConversationActivity.this);
                itemView.setOnClickListener(clickListener);
            } else {
                itemView = (ConversationItemView) convertView;
            }
            // The tag is set before the user lookup, so a click always resolves this position's
            // conversation even when binding is skipped.
            itemView.setTag(conversation);
            int userId = AppSetup.parseUserId(conversation.getToUser());
            User user = userCache.get(userId);
            // When the peer is missing from userCache, bind is skipped and a recycled view keeps
            // the content it showed before.
            if (user != null) {
                itemView.bind(conversation, user);
            }
            return itemView;
        }

    }

    /**
     * 初始化会话列表的回调方法
     * 
     */
    private class LoadConversationsCallback implements
            WeakCallbackTask.ResultCallback<ConversationListTask.ConversationListResult> {

        @Override
        public void onSuccess(ConversationListTask.ConversationListResult result) {
            // Both panels are hidden first. The no-data panel is shown only when the result or
            // either of its lists is null; an empty non-null result is merged and leaves the panel
            // hidden.
            loadingPanel.setVisibility(View.GONE);
            noDataPanel.setVisibility(View.GONE);
            if (result == null || result.conversations == null || result.users == null) {
                // 查询结果为空，显示“暂没有私信”
                noDataPanel.setVisibility(View.VISIBLE);
            } else {
                // Users are cached before the merge because notifyDataSetChanged leads to getView,
                // which reads them from userCache by id.
                for (User user : result.users) {
                    userCache.put(user.getId(), user);
                }
                adapter.addConversations(result.conversations);
            }
        }

        @Override
        public void onCancelled(ConversationListTask.ConversationListResult result) {
            // DO NOTHING
        }

    }

    /**
     * 滚动加载的回调方法
     * 
     */
    private class RefreshConversationsCallback implements
            WeakCallbackTask.ResultCallback<ConversationListTask.ConversationListResult> {

        @Override
        public void onSuccess(ConversationListTask.ConversationListResult result) {
            // The list footer's loading state is ended whether or not data arrived; a null result
            // adds nothing.
            conversationList.onPullUpRefreshComplete();
            if (result != null && result.conversations != null && result.users != null) {
                for (User user : result.users) {
                    userCache.put(user.getId(), user);
                }
                adapter.addConversations(result.conversations);
            }
        }

        @Override
        public void onCancelled(ConversationListTask.ConversationListResult result) {
            // DO NOTHING
        }

    }

    /**
     * 聊天消息监听
     * 
     */
    private class ConversationMessageHandler extends AVIMTypedMessageHandler<AVIMTypedMessage> {

        /**
         * Any typed message on any conversation reloads the first page. The merge by id then
         * replaces the existing row for that conversation rather than adding a new one.
         */
        @Override
        public void onMessage(AVIMTypedMessage message, AVIMConversation conversation,
                AVIMClient client) {

            // 有新消息，重新加载会话列表
            loadConversations();
        }

    }

    /**
     * Shared by first-page loads and scroll loads; whichever starts later cancels the earlier one.
     */
    private ConversationListTask loadTask; // 加载会话列表的异步任务
    private LoadConversationsCallback loadCallback; // 加载会话列表的回调方法
    private RefreshConversationsCallback refreshCallback; // 滚动加载的回调方法

    /**
     * Maps user id to User. Both load callbacks fill it, each task receives it as cachedUsers, and
     * the adapter and click listener read from it.
     */
    private SparseArray<User> userCache; // 用户缓存
    private AVIMTypedMessageHandler<AVIMTypedMessage> messageHandler; // 消息处理句柄

    private ViewGroup loadingPanel; // 页面加载提示面板
    private ViewGroup noDataPanel; // 无数据提示面板
    private TextView noDataText; // 无数据文本

    private PullToRefreshListView conversationList; // 我的消息会话列表
    private ListView listView; // 获得需要刷新的 ListView 组件
    private ConversationAdapter adapter; // 会话列表适配器
    /**
     * Number of conversations requested per load, read from resources in onCreate.
     */
    private int pageSize; // 分页大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.conversation);

        pageSize = getResources().getInteger(R.integer.common_page_size);

        userCache = new SparseArray<User>();

        loadingPanel = (ViewGroup) findViewById(R.id.panel_loading);
        noDataPanel = (ViewGroup) findViewById(R.id.panel_nodata);
        noDataText = (TextView) noDataPanel.findViewById(R.id.text_nodata);
        noDataText.setText("暂没有私信");

        conversationList = (PullToRefreshListView) findViewById(R.id.listview_conversation);
        listView = conversationList.getRefreshableView();

        conversationList.setPullRefreshEnabled(false); // 禁用下拉刷新
        conversationList.setPullLoadEnabled(false); // 禁用上拉加载
        conversationList.setScrollLoadEnabled(true); // 启用滚动加载
        conversationList.setOnRefreshListener(this);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null); // 去掉列表项分割线

        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);

        // Created once in onCreate, so the same instance is registered in each onStart.
        messageHandler = new ConversationMessageHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still in progress is cancelled here, as it is before every new load.
        cancelLoadTask();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first page is reloaded on every start; the merge by id keeps rows that were already
        // loaded.
        loadConversations(); // 加载会话列表
        ConversationManager.registerHandler(messageHandler);

        // 进入我的消息页面，取消 Notification 消息
        NotificationHelper.cancelNotification1(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The cast picks the handler-typed overload of registerHandler, which a bare null could
        // not select.
        ConversationManager.registerHandler((AVIMTypedMessageHandler<AVIMTypedMessage>) null);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "我的私信");
    }

    /**
     * 下拉刷新会话列表
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
        // 下拉刷新会话列表功能已经禁用
    }

    /**
     * 滚动加载更多会话
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
        loadMoreConversations();
    }

    /**
     * 加载会话列表
     */
    private void loadConversations() {
        // Always restarts from offset 0 and shows the loading panel until the callback hides it.
        cancelLoadTask();

        loadingPanel.setVisibility(View.VISIBLE);
        noDataPanel.setVisibility(View.GONE);

        // A scroll load cancelled above ends in onCancelled, which does nothing, so the list
        // footer is reset here instead.
        conversationList.onPullUpRefreshComplete();

        // Callbacks are created on first use and reused for every later load.
        if (loadCallback == null) {
            loadCallback = new LoadConversationsCallback();
        }
        loadTask = new ConversationListTask(this, loadCallback);
        ConversationListTask.ConversationListParams params = new ConversationListTask.ConversationListParams();
        params.start = 0;
        params.limit = pageSize;
        params.cachedUsers = userCache;
        loadTask.execute(params);
    }

    /**
     * 滚动加载更多会话列表
     */
    private void loadMoreConversations() {
        // Unlike the first-page load, this leaves the loading and no-data panels untouched.
        cancelLoadTask();

        if (refreshCallback == null) {
            refreshCallback = new RefreshConversationsCallback();
        }
        loadTask = new ConversationListTask(this, refreshCallback);
        ConversationListTask.ConversationListParams params = new ConversationListTask.ConversationListParams();
        // The offset is the number of conversations already merged. Example: with 20 rows shown
        // and a page size of 20, the request is start 20, limit 20.
        params.start = adapter.getConversationCount();
        params.limit = pageSize;
        params.cachedUsers = userCache;
        loadTask.execute(params);
    }

    /**
     * 取消当前的异步任务
     */
    private void cancelLoadTask() {
        TaskUtil.cancelTask(loadTask);
    }

}

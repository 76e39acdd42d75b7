/*
 * Lists the messages that mention the current user, in pages, with pull-down refresh and
 * load-on-scroll. Each gesture starts a MessageListTask, and its callback either replaces or
 * extends the adapter's data. A page is requested with a score cursor and a limit of pageSize, and
 * a full page is taken as a sign that more remain. The adapter keeps the message ids in arrival
 * order and puts the photos, comments, system messages and users that come with each page into
 * id-keyed caches. getView uses those caches to turn each id into a photo, comment or system
 * message row.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.ChatMessageId;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.SystemMessage;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.ScoreParams;
import com.norrirex.shaishai.model.atmsg.MessageListTask;
import com.norrirex.shaishai.model.message.SetNewMsgReadTask;
import com.norrirex.shaishai.ui.NotificationHelper;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;
import java.util.HashMap;

public class AtMsgActivity extends ImageFetcherWithCSABActivity
        implements PullToRefreshBase.OnRefreshListener<ListView> {
    private ViewGroup emptyPanel;
    private TextView emptyText;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private AtMsgAdapter adapter;

    /**
     * Read from resources in onCreate. It is both the limit sent with each request and the
     * threshold for deciding whether another page exists.
     */
    private int  pageSize;

    // 刷新数据任务
    private MessageListTask refreshTask;
    // 加载数据更多任务
    private MessageListTask loadMoreTask;    

    // 刷新回调
    private RefreshCallback refreshCallback;
    
    // 加载更多回调
    private LoadMoreCallback loadMoreCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.at_msg);
        NotificationHelper.cancelNotification3(this);

        pageSize = getResources().getInteger(R.integer.dynamic_page_size);
        emptyPanel = (ViewGroup) findViewById(R.id.panel_nodata);
        emptyText = (TextView) emptyPanel.findViewById(R.id.text_nodata);
        emptyText.setText("暂无提到我的消息");
        pullListView = (PullToRefreshListView) findViewById(R.id.list_at_msg);
        listView = pullListView.getRefreshableView();

        pullListView.setPullRefreshEnabled(true);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);

        listView.setDivider(null);
        adapter = new AtMsgAdapter();
        listView.setAdapter(adapter);

        // Requests a pull-down refresh from code, so the list loads when the screen opens without
        // user input.
        pullListView.doPullRefreshing(true, 50L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Cancelling both tasks keeps a late result from reaching callbacks that would update this
        // destroyed activity's views.
        TaskUtil.cancelTask(refreshTask);
        TaskUtil.cancelTask(loadMoreTask);
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        return new CustomSecondLevelActionBar(this, "提到我的");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only the latest refresh may deliver, so a refresh still running from an earlier pull is
        // cancelled first. The callback object is created once and reused across refreshes.
        TaskUtil.cancelTask(refreshTask);

        if (refreshCallback == null) {
            refreshCallback = new RefreshCallback();
        }
        refreshTask = new MessageListTask(this, refreshCallback);
        ScoreParams scoreParams = new ScoreParams();
        // Score 0 asks for the first page. onPullUpToRefresh falls back to the same value when the list
        // is empty.
        scoreParams.score = 0;
        scoreParams.limit = pageSize;
        refreshTask.execute(scoreParams);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Follows the same cancel-then-start order as a refresh. It uses its own task and
        // callback, so a load-more and a refresh can be in flight at the same time.
        TaskUtil.cancelTask(loadMoreTask);

        if (loadMoreCallback == null) {
            loadMoreCallback = new LoadMoreCallback();
        }
        loadMoreTask = new MessageListTask(this, loadMoreCallback);
        ScoreParams scoreParams = new ScoreParams();
        // The score of the last message held becomes the cursor, so the next page starts where the
        // list ends. If the server returns the boundary message again, appendData drops it by its
        // msgid. With no messages yet the cursor is 0, the same value a refresh sends.
        scoreParams.score = (adapter != null) ? adapter.getLastMsgTime() : 0;
        scoreParams.limit = pageSize;
        loadMoreTask.execute(scoreParams);
    }

    private class RefreshCallback implements WeakCallbackTask.ResultCallback<ApiResult<MessageListTask.MessageListResult>> {

        @Override
        public void onSuccess(ApiResult<MessageListTask.MessageListResult> result) {
            // The refresh is finished first, so the indicator stops even when the result below is
            // null, an error or empty.
            pullListView.onPullDownRefreshComplete();

            if (result == null) return;
            // A non-zero errno leaves the current list untouched, and the messages are not marked
            // read.
            if (result.getErrno() != 0) return;

            MessageListTask.MessageListResult data = result.getData();
            if (data == null) return;

            ChatMessageId[] msgs = data.msgs;
            Photo[] photos = data.photos;
            Comment[] comments = data.comments;
            SystemMessage[] sysmsgs = data.sysmsgs;
            User[] users = data.users;

            if (!ArrayUtils.isEmptyArray(msgs)) {
                adapter.resetData(msgs, photos, comments, sysmsgs, users);
                adapter.notifyDataSetChanged();
                emptyPanel.setVisibility(View.GONE);
                // A full page suggests more exist: with pageSize 20, a page of 20 messages keeps
                // loading enabled, while a page of 7 turns it off.
                pullListView.setHasMoreData(msgs.length >= pageSize);
            }
            else {
                // An empty result still resets the adapter, so the messages shown before the
                // refresh disappear and the empty panel appears.
                adapter.resetData(msgs, photos, comments, sysmsgs, users);
                adapter.notifyDataSetChanged();
                emptyPanel.setVisibility(View.VISIBLE);
                pullListView.setHasMoreData(false);
            }
            
            // 设置新消息为已读
            new SetNewMsgReadTask(AtMsgActivity.this, null).execute(2);
        }

        @Override
        public void onCancelled(ApiResult<MessageListTask.MessageListResult> result) {
            pullListView.onPullDownRefreshComplete();
        }

    }

    private class LoadMoreCallback implements WeakCallbackTask.ResultCallback<ApiResult<MessageListTask.MessageListResult>> {

        @Override
        public void onSuccess(ApiResult<MessageListTask.MessageListResult> result) {
            pullListView.onPullUpRefreshComplete();

            if (result == null) return;
            // An error returns without changing hasMoreData, so scrolling to the end can try the
            // same page again. A missing payload or an empty page ends loading instead.
            if (result.getErrno() != 0) return;

            MessageListTask.MessageListResult data = result.getData();
            if (data == null) {
                pullListView.setHasMoreData(false);
                return;
            }

            ChatMessageId[] msgs = data.msgs;
            Photo[] photos = data.photos;
            Comment[] comments = data.comments;
            SystemMessage[] sysmsgs = data.sysmsgs;
            User[] users = data.users;

            if (!ArrayUtils.isEmptyArray(msgs)) {
                // Appends rather than resets, so earlier pages stay and messages already seen by
                // msgid are skipped.
                adapter.appendData(msgs, photos, comments, sysmsgs, users);
                adapter.notifyDataSetChanged();                
                pullListView.setHasMoreData(msgs.length >= pageSize);
            }
            else {
                pullListView.setHasMoreData(false);
            }
        }

        @Override
        public void onCancelled(ApiResult<MessageListTask.MessageListResult> result) {
            pullListView.onPullUpRefreshComplete();
        }

    }

    private class AtMsgAdapter extends BaseAdapter {

        /**
         * Message ids in the order they arrived; the last one supplies the load-more cursor.
         */
        private ArrayList<ChatMessageId> messages = new ArrayList<ChatMessageId>();
        /**
         * Every msgid already in messages, used as a set so a message is never listed twice across
         * pages.
         */
        private HashMap<String, Boolean> seenKeys = new HashMap<String, Boolean>();

        /**
         * Caches keyed by each entity's int id, filled from every page and read in getView. An
         * entry from a later page replaces an earlier one with the same id.
         */
        private SparseArray<User> userCache = new SparseArray<User>();
        private SparseArray<Photo> photoCache = new SparseArray<Photo>();
        private SparseArray<Comment> commentCache = new SparseArray<Comment>();
        private SparseArray<SystemMessage> sysMsgCache = new SparseArray<SystemMessage>();

        public AtMsgAdapter() {
            super();
        }

        /**
         * Everything is cleared before the new page goes in, so a refresh drops earlier pages,
         * seen keys and cached entities.
         */
        public void resetData(ChatMessageId[] msgs, Photo[] photos, Comment[] comments,
                SystemMessage[] sysmsgs, User[] users) {
            messages.clear();
            seenKeys.clear();

            userCache.clear();
            photoCache.clear();
            commentCache.clear();
            sysMsgCache.clear();

            appendData(msgs, photos, comments, sysmsgs, users);
        }

        /**
         * A message id is added only when it is new. The related entities are merged into the
         * caches even when msgs is empty.
         */
        public void appendData(ChatMessageId[] msgs, Photo[] photos, Comment[] comments,
                SystemMessage[] sysmsgs, User[] users) {
            if (!ArrayUtils.isEmptyArray(msgs)) {
                for (ChatMessageId msg : msgs) {
                    String uniqueKey = msg.getMsgid();
                    if (!seenKeys.containsKey(uniqueKey)) {
                        messages.add(msg);
                        seenKeys.put(uniqueKey, true);
                    }
                }
            }

            putPhotos(photos);
            putComments(comments);
            putSysMsgs(sysmsgs);
            putUsers(users);
        }

        public void putPhotos(Photo[] photos) {
            if (!ArrayUtils.isEmptyArray(photos)) {
                for (Photo photo : photos) {
                    photoCache.put(photo.getId(), photo);
                }
            }
        }

        public void putComments(Comment[] comments) {
            if (!ArrayUtils.isEmptyArray(comments)) {
                for (Comment comment : comments) {
                    commentCache.put(comment.getId(), comment);
                }
            }
        }

        public void putSysMsgs(SystemMessage[] sysmsgs) {
            if (!ArrayUtils.isEmptyArray(sysmsgs)) {
                for (SystemMessage sysmsg : sysmsgs) {
                    sysMsgCache.put(sysmsg.getId(), sysmsg);
                }
            }
        }

        public void putUsers(User[] users) {
            if (!ArrayUtils.isEmptyArray(users)) {
                for (User user : users) {
                    userCache.put(user.getId(), user);
                }
            }
        }

        /**
         * Returns the score of the last message appended, or 0 when the list is empty, which is
         * the same first-page value onPullDownToRefresh sends.
         */
        public double getLastMsgTime() {
            return (messages != null && !messages.isEmpty())
                    ? messages.get(messages.size() - 1).getScore()
                    : 0;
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
            return position;
        }

        /**
         * Every row reports itself disabled, so the ListView gives no item clicks or selection.
         * Each row view handles taps through its own click listener.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        private final static int ITEMTYPE_PHOTO = 0;
        private final static int ITEMTYPE_COMMENT = 1;
        private final static int ITEMTYPE_SYSMSG = 2;
        private final static int ITEMTYPE_UNKNOWN = -1;

        private final static int ITEMTYPE_COUNT = 3;

        /**
         * The checks run in the same order as in getView, so a message that reports more than one
         * kind gets the view type of the view getView actually builds. An unknown message gets -1,
         * which ListView treats as an ignored type and does not recycle. For that reason
         * ITEMTYPE_COUNT counts only the three real types.
         */
        @Override
        public int getItemViewType(int position) {
            ChatMessageId chatMsg = (ChatMessageId) getItem(position);
            return (chatMsg.isPhoto()) ? ITEMTYPE_PHOTO
                         : (chatMsg.isComment()) ? ITEMTYPE_COMMENT
                         : (chatMsg.isSystemMessage()) ? ITEMTYPE_SYSMSG
                         : ITEMTYPE_UNKNOWN;
        }

        @Override
        public int getViewTypeCount() {
            return ITEMTYPE_COUNT;
        }

        /**
         * Dispatches on the message kind to a row builder. A message of unknown kind gets a
         * placeholder View set to GONE when no view is passed in, or else the passed view as it
         * is.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            ChatMessageId chatMsg = (ChatMessageId) getItem(position);
            
            if (chatMsg.isPhoto()) {
                itemView = getPhotoItemView(chatMsg, convertView);
            }
            else if (chatMsg.isComment()) {
                itemView = getCommentItemView(chatMsg, convertView);
            }
            else if (chatMsg.isSystemMessage()) {
                itemView = getSysmsgItemView(chatMsg, convertView);
            }
            else {
                if (convertView == null) {
                    itemView = new View(AtMsgActivity.this);
                    itemView.setVisibility(View.GONE);
                }
                else {
                    itemView = convertView;
                }                
            }
            return itemView;
        }
        
        /**
         * The convertView cast holds because ListView recycles only views of the same item view
         * type, and type 0 is given only to photo messages. An id of 0 or less leaves the view
         * unbound. A photo missing from the cache yields a fresh empty view in place of the
         * recycled one.
         */
        private AtPhotoItemView getPhotoItemView(ChatMessageId chatMsg, View convertView) {
            AtPhotoItemView atPhotoView;
            
            if (convertView == null) {
                atPhotoView = new AtPhotoItemView(AtMsgActivity.this);
            }
            else {
                atPhotoView = (AtPhotoItemView) convertView;
            }
            
            int photoId = chatMsg.getPhotoId();
            if (photoId > 0) {
                Photo photo = photoCache.get(photoId);
                if (photo != null) {
                    User user = userCache.get(photo.getUserid());
                    if (user != null) {
                        atPhotoView.bind(photo, user);
                    }
                }
                else {
                    atPhotoView = new AtPhotoItemView(AtMsgActivity.this);
                }                
            }
            
            return atPhotoView;
        }
        
        /**
         * A row needs four cached entries: the comment, the comment it replies to, and the authors
         * of both. For a comment 7 with replyId 5, ids 7 and 5 must both be in commentCache, and
         * both authors' user ids must be in userCache, before bind runs.
         */
        private AtCommentItemView getCommentItemView(ChatMessageId chatMsg, View convertView) {
            AtCommentItemView atCommentView;
            
            if (convertView == null) {
                atCommentView = new AtCommentItemView(AtMsgActivity.this);
            }
            else {
                atCommentView = (AtCommentItemView) convertView;
            }
            
            int commentId = chatMsg.getCommentId();
            if (commentId > 0) {
                Comment comment = commentCache.get(commentId);
                if (comment != null) {
                    int replyId = comment.getReplyId();
                    Comment replyComment = commentCache.get(replyId);
                    if (replyComment != null) {
                        User user = userCache.get(comment.getUserId());
                        User replyUser = userCache.get(replyComment.getUserId());
                        if (user != null && replyUser != null) {
                            atCommentView.bind(comment, user, replyComment, replyUser);
                        }
                    }
                    else {
                        // Without the replied comment the row can't be bound, so a blank new view
                        // takes the place of the reused one.
                        atCommentView = new AtCommentItemView(AtMsgActivity.this);
                    }
                }
                else {
                    atCommentView = new AtCommentItemView(AtMsgActivity.this);
                }                
            }
            
            return atCommentView;
        }
        
        /**
         * Resolves the system message by its id and finds its sender through getFromuid. An id of
         * 0 or less leaves the view unbound, and a message missing from the cache yields a fresh
         * empty view.
         */
        private AtSysmsgItemView getSysmsgItemView(ChatMessageId chatMsg, View convertView) {
            AtSysmsgItemView atSysmsgView;
            
            if (convertView == null) {
                atSysmsgView = new AtSysmsgItemView(AtMsgActivity.this);
            }
            else {
                atSysmsgView = (AtSysmsgItemView) convertView;
            }
            
            int systemMessageId = chatMsg.getSystemMessageId();
            if (systemMessageId > 0) {
                SystemMessage systemMessage = sysMsgCache.get(systemMessageId);
                if (systemMessage != null) {
                    User user = userCache.get(systemMessage.getFromuid());
                    if (user != null) {
                        atSysmsgView.bind(systemMessage, user);
                    }
                }
                else {
                    atSysmsgView = new AtSysmsgItemView(AtMsgActivity.this);
                }                                
            }
            
            return atSysmsgView;
        }
    }
}

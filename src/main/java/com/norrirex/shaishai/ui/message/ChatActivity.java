/*
 * Runs a one-to-one chat screen with a single peer user passed in the intent. onCreate wires the
 * pull-to-refresh list and MessageAdapter, then CheckChatableTask asks whether the two users may
 * chat. ConversationOpenCallback shows a hint or reveals the input bar, and in either case starts
 * a query for a one-to-one conversation holding both chat ids. Once the conversation field is set,
 * pulling down pages older history into the top of the list, ChatMessageListener appends live
 * messages from that conversation only, and sendText shows outgoing text at once with a sending
 * spinner. MessageAdapter owns the row list and decides which messages appear, where time headers
 * go and which layout each row uses.
 */
package com.norrirex.shaishai.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.im.AppSetup;
import com.norrirex.shaishai.im.ConversationManager;
import com.norrirex.shaishai.chat.ConversationType;
import com.norrirex.shaishai.model.conversation.CheckChatableTask;
import com.norrirex.shaishai.model.conversation.SaveMessageTask;
import com.norrirex.shaishai.model.conversation.UnreadCountTask;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.pulltorefresh.SimplePullToRefreshListView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.TaskUtil;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatActivity extends ImageFetcherWithCSABActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Number of messages asked for in each history query, both for the first page and for each
     * older page.
     */
    private static final int HISTORY_PAGE_SIZE = 18;
    /**
     * 300 * 1000 ms is five minutes: a message at least this long after the current header time
     * gets a new time header row.
     */
    private static final int TIME_GAP_MILLIS = 300 * 1000;

    /**
     * Avatar size in pixels, read in onCreate from common_user_middle_avatar_size and handed to
     * each row's avatar loader.
     */
    private int avatarSize;

    private User peerUser;
    private int peerId;
    private boolean autoFollow;
    /**
     * Chat-system ids of the logged-in user and the peer, both from AppSetup; MessageAdapter
     * compares message senders against them to filter rows and to pick the self or other layout.
     */
    private String selfUserId;
    private String peerUserId;

    private static final int INIT_FOLLOW_STATUS = 0;
    private static final int FORCE_FOLLOW_STATUS = 1;

    private int followStatus = INIT_FOLLOW_STATUS;

    SimplePullToRefreshListView refreshListView;
    private ListView messageListView;
    MessageAdapter adapter;
    EditText inputView;
    private ImageButton sendButton;

    ViewGroup rootView;
    private ViewGroup bottomBar;

    Handler handler;

    /**
     * Set true only when the chat check returns errno 0; any other errno sets it false.
     */
    boolean conversationReady = false;
    long lastMessageTime = 0L;
    ChatMessageListener messageListener;

    /**
     * Kept so onDestroy can cancel the check if it is still running.
     */
    private CheckChatableTask openTask;
    private ConversationOpenCallback openCallback;
    private UnreadCountCallback unreadCallback;

    AVIMConversation conversation;

    /**
     * One history callback shared by both queryMessages forms in loadHistory.
     */
    private AVIMMessagesQueryCallback queryCallback = new MessageHistoryCallback(this);

    /*---------------------Unread Count---------------------*/
    int unreadCount = 0;

    /**
     * Receives the result of the SaveMessageTask started in sendMessage and, when that result is a
     * positive count, starts UnreadCountTask, whose result goes to UnreadBadgeCallback.
     */
    class UnreadCountCallback extends WeakCallbackTask.SimpleCallback<Integer> {
        private WeakCallbackTask.ResultCallback<Integer> callback = new UnreadBadgeCallback(ChatActivity.this);

        private UnreadCountCallback() {
        }

        @Override
        public void onSuccess(Integer t) {
            // Zero or a negative count ends the chain without a second request.
            if (t > 0) {
                new UnreadCountTask(ChatActivity.this, callback).execute();
            }
        }
    }

    /*---------------------ChatMessageListener---------------------*/

    class ChatMessageListener extends ConversationManager.ConversationListener {
        /**
         * Turned on in onStart and off in onStop, so it is true only between those two calls, and
         * reported through isActive.
         */
        private boolean active = false;

        private ChatMessageListener() {
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        @Override
        public void onMessage(AVIMTypedMessage typedMessage, AVIMConversation sourceConversation, AVIMClient client) {
            // Drops messages from other conversations and everything that arrives before the
            // conversation field is set; accepted messages still pass the adapter's duplicate and
            // sender checks.
            if (conversation != null && sourceConversation.getConversationId().equals(conversation.getConversationId())) {
                adapter.addMessages(typedMessage);
                scrollToBottom();
            }
        }

        @Override
        public String getConversationId() {
            return conversation == null ? null : conversation.getConversationId();
        }

        @Override
        public boolean isActive() {
            return active;
        }
    }

    /*----------------------Chat Message View----------------------*/

    static class SelfMessageViewHolder {
        /**
         * Holds the views of one own-message row; the same holder object is stored both as the row
         * tag and as the resend button's plain tag.
         */
        public MaskAvatarView avatarView;
        public TextView messageView;
        public ProgressBar sendingProgress;
        public ImageButton resendButton;

        private SelfMessageViewHolder() {
        }
    }

    private static class OtherMessageViewHolder {
        public MaskAvatarView avatarView;
        public TextView messageView;
    }

    private static class HintViewHolder {
        public TextView hintView;
    }

    /**
     * Marker for the three row kinds in MessageAdapter: MessageItem, HintItem and TimeItem;
     * getItemViewType and getView branch on the concrete class.
     */
    private interface ListItem {
    }

    private static class MessageItem implements ListItem {
        public AVIMTypedMessage message;

        public MessageItem(AVIMTypedMessage message) {
            this.message = message;
        }
    }

    private static class HintItem implements ListItem {
        public String text;

        public HintItem(String text) {
            this.text = text;
        }
    }

    private static class TimeItem implements ListItem {
        public String text;

        public TimeItem(String text) {
            this.text = text;
        }
    }

    /**
     * Keeps the rows in display order, oldest at the top, with time headers and hints mixed in
     * among messages. History batches go in at index 0, and live and sent messages go at the end
     * but before a trailing hint. Every message first passes isDisplayable.
     */
    class MessageAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        private ArrayList<ListItem> items;
        /**
         * Message ids already offered to the adapter. isDisplayable records an id the first time
         * it sees it, even when the sender check then rejects it, so a repeat of that id is never
         * shown.
         */
        private HashMap<String, Boolean> seenMessageIds;

        private long timeGapMillis = TIME_GAP_MILLIS;
        /**
         * Time of the newest header added so far, 0 before any. addMessages measures its
         * five-minute gap from here, and addHistoryMessages raises it when a history header is
         * newer.
         */
        private long latestTimestamp = 0L;

        public MessageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            items = new ArrayList<ListItem>();
            seenMessageIds = new HashMap<String, Boolean>();
        }

        /**
         * Hints are appended; addMessages later inserts new messages above a trailing hint, so a
         * single hint stays on the last row.
         */
        public void addHint(String hintText) {
            HintItem hintItem = new HintItem(hintText);
            items.add(hintItem);
            notifyDataSetChanged();
        }

        public void addHistoryMessages(List<AVIMTypedMessage> typedMessages) {
            if (typedMessages == null || typedMessages.isEmpty()) {
                return;
            }

            // The batch is built apart and inserted at index 0 in one step, so older messages land
            // above those already shown, in the order they were passed; the headers only come out
            // right when that order runs oldest to newest.
            ArrayList<ListItem> messageItems = new ArrayList<ListItem>();
            // The gap is measured from the last header in this batch, not from the previous
            // message. With lastTime at 0, the first displayable message gets a header unless its
            // timestamp is below 300000. Example: messages at 10:00, 10:03 and 10:06 give a header
            // at 10:00, none at 10:03 (three minutes) and one at 10:06 (six minutes after the
            // 10:00 header).
            long lastTime = 0L;
            for (AVIMTypedMessage typedMessage : typedMessages) {
                if (!isDisplayable(typedMessage)) {
                    continue;
                }
                long timestamp = typedMessage.getTimestamp();
                if (timestamp - lastTime >= timeGapMillis) {
                    messageItems.add(new TimeItem(DateUtils.formatMessageTime(timestamp)));
                    lastTime = timestamp;
                    // Only a newer header raises latestTimestamp, so loading older pages never
                    // pulls it back.
                    if (lastTime > latestTimestamp) {
                        latestTimestamp = lastTime;
                    }
                }
                messageItems.add(new MessageItem(typedMessage));
            }
            items.addAll(0, messageItems);
            notifyDataSetChanged();
        }

        public void addMessages(AVIMTypedMessage... typedMessages) {
            if (ArrayUtils.isEmptyArray(typedMessages)) {
                return;
            }

            ArrayList<ListItem> messageItems = new ArrayList<ListItem>();
            for (AVIMTypedMessage typedMessage : typedMessages) {
                if (!isDisplayable(typedMessage)) {
                    continue;
                }
                long timestamp = typedMessage.getTimestamp();
                // Unlike history, the gap is taken from latestTimestamp, which is shared across
                // calls. Example: with a header at 10:00, a message at 10:04 gets none, while one
                // at 10:05 gets a header and moves latestTimestamp to 10:05; before any header
                // latestTimestamp is 0, so the first message gets one.
                if (timestamp - latestTimestamp >= timeGapMillis) {
                    latestTimestamp = timestamp;
                    messageItems.add(new TimeItem(DateUtils.formatMessageTime(timestamp)));
                }
                messageItems.add(new MessageItem(typedMessage));
            }
            int count = items.size();
            ListItem lastItem = count > 0 ? items.get(count - 1) : null;
            // When the last row is a hint, the new messages go in just before it, keeping the hint
            // at the bottom; a hint that is not the last row does not affect where they go.
            if (lastItem != null && lastItem instanceof HintItem) {
                items.addAll(count - 1, messageItems);
            } else {
                items.addAll(messageItems);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the topmost message, skipping header and hint rows, or null when no message row
         * exists; loadHistory uses it as the anchor for the next older page.
         */
        public AVIMTypedMessage getFirstMessage() {
            AVIMTypedMessage typedMessage = null;
            for (ListItem listItem : items) {
                if (listItem instanceof MessageItem) {
                    typedMessage = ((MessageItem) listItem).message;
                    break;
                }
            }
            return typedMessage;
        }

        /**
         * Same scan from the bottom, returning the newest message or null.
         */
        public AVIMTypedMessage getLastMessage() {
            AVIMTypedMessage typedMessage = null;
            for (int i = items.size() - 1; i >= 0; i--) {
                ListItem listItem = items.get(i);
                if (listItem instanceof MessageItem) {
                    typedMessage = ((MessageItem) listItem).message;
                    break;
                }
            }
            return typedMessage;
        }

        /**
         * Not a pure check: it records the id, so calling it twice for one message returns false
         * the second time. Null gives false. A message with no id skips both the duplicate and the
         * sender checks and is always shown. Otherwise an id is shown on its first sighting only
         * if it comes from the user or the peer.
         */
        private boolean isDisplayable(AVIMTypedMessage typedMessage) {
            boolean result = false;
            if (typedMessage != null) {
                String messageId = typedMessage.getMessageId();
                if (TextUtils.isEmpty(messageId)) {
                    result = true;
                } else {
                    // Only the boxed true is ever stored; a missing key reads as null, so only
                    // unseen ids get through.
                    if (seenMessageIds.get(messageId) != (Boolean) true) {
                        seenMessageIds.put(messageId, true);
                        String fromId = typedMessage.getFrom();
                        if (TextUtils.equals(fromId, selfUserId) || TextUtils.equals(fromId, peerUserId)) {
                            result = true;
                        }
                    }
                }
            }
            return result;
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
            // Positions double as ids, so they shift when history is prepended.
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Every row is disabled, so the list neither selects rows nor reports clicks on them;
            // the resend button handles its own clicks.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            // Types 0 hint, 1 time, 2 own message and 3 other message must stay below
            // getViewTypeCount and match the branch getView takes, since ListView only passes back
            // a convertView built for the same type; that is what makes the holder casts in the
            // build methods hold. The value -1, AdapterView.ITEM_VIEW_TYPE_IGNORE, would only
            // arise for an unknown item class.
            int viewType = -1;
            ListItem listItem = items.get(position);
            if (listItem instanceof HintItem) {
                viewType = 0;
            } else if (listItem instanceof TimeItem) {
                viewType = 1;
            } else if (listItem instanceof MessageItem) {
                AVIMTypedMessage typedMessage = ((MessageItem) listItem).message;
                String fromId = typedMessage.getFrom();
                // A message without an id counts as the user's own, the same rule getView uses.
                if (TextUtils.isEmpty(typedMessage.getMessageId()) ||
                        TextUtils.equals(selfUserId, fromId)) {
                    viewType = 2;
                } else {
                    // Other
                    viewType = 3;
                }
            }
            return viewType;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = null;

            ListItem listItem = items.get(position);
            if (listItem instanceof TimeItem) {
                itemView = buildTimeView((TimeItem) listItem, convertView, parent);
            } else if (listItem instanceof HintItem) {
                itemView = buildHintView((HintItem) listItem, convertView, parent);
            } else if (listItem instanceof MessageItem) {
                AVIMTypedMessage typedMessage = ((MessageItem) listItem).message;
                String fromId = typedMessage.getFrom();
                if (TextUtils.isEmpty(typedMessage.getMessageId()) ||
                        TextUtils.equals(selfUserId, fromId)) {
                    itemView = buildSelfView((MessageItem) listItem, convertView, parent);
                } else {
                    itemView = buildOtherView((MessageItem) listItem, convertView, parent);
                }
            } else {
                // Fallback for an item of no known kind: an empty, hidden view.
                if (convertView == null) {
                    itemView = new View(context);
                    itemView.setVisibility(View.GONE);
                } else {
                    itemView = convertView;
                }
            }
            return itemView;
        }

        /**
         * Same layout and holder as buildHintView; only the item class differs.
         */
        private View buildTimeView(TimeItem item, View convertView, ViewGroup parent) {
            View itemView;
            HintViewHolder holder;
            if (convertView == null) {
                itemView = inflater.inflate(R.layout.chat_hint_view, parent, false);
                holder = new HintViewHolder();
                holder.hintView = (TextView) itemView.findViewById(R.id.text_chat_hint);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (HintViewHolder) itemView.getTag();
            }
            holder.hintView.setText(item.text);
            return itemView;
        }

        private View buildHintView(HintItem item, View convertView, ViewGroup parent) {
            View itemView;
            HintViewHolder holder;
            if (convertView == null) {
                itemView = inflater.inflate(R.layout.chat_hint_view, parent, false);
                holder = new HintViewHolder();
                holder.hintView = (TextView) itemView.findViewById(R.id.text_chat_hint);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (HintViewHolder) itemView.getTag();
            }
            holder.hintView.setText(item.text);
            return itemView;
        }

        /**
         * One listener instance serves every own-message row; rows are told apart through the
         * resend button's tags.
         */
        private View.OnClickListener resendClickListener = new ResendClickListener(ChatActivity.this);

        private View buildSelfView(MessageItem item, View convertView, ViewGroup parent) {
            AVIMTypedMessage typedMessage = item.message;
            View itemView = null;
            SelfMessageViewHolder holder = null;
            if (convertView == null) {
                itemView = inflater.inflate(R.layout.chat_message_self_view, parent, false);
                holder = new SelfMessageViewHolder();
                holder.avatarView = (MaskAvatarView) itemView.findViewById(R.id.maskimage_chat_message_avatar);
                holder.messageView = (TextView) itemView.findViewById(R.id.text_chat_message);
                holder.sendingProgress = (ProgressBar) itemView.findViewById(R.id.progress_chat_message_sending);
                holder.resendButton = (ImageButton) itemView.findViewById(R.id.imagebtn_chat_message_resend);
                // The plain tag holds the holder and is set once per inflated view. The keyed tag
                // below holds the message and is reset on every bind, because a recycled row shows
                // a different message.
                holder.resendButton.setTag(holder);
                holder.resendButton.setOnClickListener(resendClickListener);

                // The image loader and size are set once, when the view is inflated; recycled
                // views keep them.
                holder.avatarView.setImageLoader(imageFetcher, avatarSize);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (SelfMessageViewHolder) itemView.getTag();
            }
            holder.resendButton.setTag(R.id.view_data_tag_id, typedMessage);
            // Own rows always show the logged-in user from UserPrefs as the avatar.
            holder.avatarView.setUser(UserPrefs.getUser(), CenterType.UNDEFINED);
            holder.messageView.setText(AppSetup.getMessageText(typedMessage));

            // Shows a spinner while sending, the resend button after a failure, and neither
            // otherwise. Both are reset on each bind, so a recycled row drops the previous
            // message's state.
            AVIMMessage.AVIMMessageStatus messageStatus = typedMessage.getMessageStatus();
            if (messageStatus == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending) {
                holder.sendingProgress.setVisibility(View.VISIBLE);
                holder.resendButton.setVisibility(View.GONE);
            } else if (messageStatus == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed) {
                holder.sendingProgress.setVisibility(View.GONE);
                holder.resendButton.setVisibility(View.VISIBLE);
            } else {
                holder.sendingProgress.setVisibility(View.GONE);
                holder.resendButton.setVisibility(View.GONE);
            }

            return itemView;
        }

        private View buildOtherView(MessageItem item, View convertView, ViewGroup parent) {
            AVIMTypedMessage typedMessage = item.message;
            View itemView;
            OtherMessageViewHolder holder;
            if (convertView == null) {
                itemView = inflater.inflate(R.layout.chat_message_other_view, parent, false);
                holder = new OtherMessageViewHolder();
                holder.avatarView = (MaskAvatarView) itemView.findViewById(R.id.maskimage_chat_message_avatar);
                holder.messageView = (TextView) itemView.findViewById(R.id.text_chat_message);

                holder.avatarView.setImageLoader(imageFetcher, avatarSize);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (OtherMessageViewHolder) itemView.getTag();
            }
            // Other rows always show the peer's avatar.
            holder.avatarView.setUser(peerUser, CenterType.UNDEFINED);
            holder.messageView.setText(AppSetup.getMessageText(typedMessage));
            return itemView;
        }
    }


    /*---------------------Activity Callbacks---------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.private_chat);

        refreshListView = (SimplePullToRefreshListView) findViewById(R.id.listview_private_chat);
        messageListView = refreshListView.getRefreshableView();
        rootView = (ViewGroup) findViewById(R.id.panel_private_chat_root);
        bottomBar = (ViewGroup) findViewById(R.id.panel_private_chat_bottom_bar);
        inputView = (EditText) findViewById(R.id.edit_private_chat_input);
        sendButton = (ImageButton) findViewById(R.id.imagebtn_private_chat_send);

        // Only pull-down is enabled, so onPullDownToRefresh, which loads older history, is the one
        // refresh path.
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(this);
        messageListView.setDivider(null);

        // ChatLayoutListener is called on each global layout of the root view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ChatLayoutListener(this));

        // The adapter exists before initChatUser and loadConversationInfo run, since
        // ConversationOpenCallback writes hints into it.
        adapter = new MessageAdapter(this);
        messageListView.setAdapter(adapter);

        avatarSize = getResources().getDimensionPixelSize(R.dimen.common_user_middle_avatar_size);

        messageListener = new ChatMessageListener();
        handler = new Handler();

        initChatUser();
        initSendButton();
        loadConversationInfo();
    }

    /**
     * Expects an extra_to_user User in the intent; when the intent is present but lacks it,
     * peerUser.getId throws a NullPointerException. extra_auto_follow defaults to false.
     */
    private void initChatUser() {
        Intent intent = getIntent();
        if (intent != null) {
            peerUser = (User) intent.getParcelableExtra("extra_to_user");
            peerId = peerUser.getId();
            autoFollow = intent.getBooleanExtra("extra_auto_follow", false);
            customActionBar.setTitle(peerUser.getName());
        }
        selfUserId = AppSetup.getSelfChatId();
        peerUserId = AppSetup.getChatId(peerUser);
    }

    private void initSendButton() {
        sendButton.setOnClickListener(new SendClickListener(this));
    }

    /**
     * Starts CheckChatableTask for peerId with the autoFollow flag; its answer arrives in
     * ConversationOpenCallback.onSuccess.
     */
    private void loadConversationInfo() {
        openCallback = new ConversationOpenCallback();
        CheckChatableTask.CheckChatableParams params = new CheckChatableTask.CheckChatableParams();

        params.toId = peerId;
        params.autoFollow = autoFollow;

        openTask = new CheckChatableTask(this, openCallback);
        openTask.execute(params);
    }

    /**
     * Does nothing until the conversation is set. The message is handed to the conversation first,
     * then marked as sending and appended as an own row, so it shows at once with a spinner;
     * SendConversationCallback gets the same message object.
     */
    void sendText(String text) {
        if (conversation != null) {
            AVIMTextMessage textMessage = new AVIMTextMessage();
            textMessage.setText(text);
            conversation.sendMessage(textMessage, new SendConversationCallback(this, textMessage));

            textMessage.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
            adapter.addMessages(textMessage);

            clearInput();
        }
    }

    /**
     * Saves a message for the peer through SaveMessageTask with incrementUnread set. The callback
     * is made once and reused, and a positive result from it starts an unread-count refresh.
     */
    void sendMessage(AVIMTypedMessage typedMessage) {
        SaveMessageTask.SaveMessageParams params = new SaveMessageTask.SaveMessageParams();
        params.conversation = conversation;
        params.message = typedMessage;
        params.toUser = peerUserId;
        params.incrementUnread = true;

        if (unreadCallback == null) {
            unreadCallback = new UnreadCountCallback();
        }
        new SaveMessageTask(this, unreadCallback).execute(params);
    }

    private void clearInput() {
        inputView.setText(null);
        scrollToBottom();
    }

    /**
     * Used after each appended message so that the newest row is in view.
     */
    final void scrollToBottom() {
        messageListView.setSelection(messageListView.getCount() - 1);
    }

    void scrollToPosition(int position) {
        // Clamps to the last row, so a position past the end still lands on the newest message.
        messageListView.setSelection(Math.min(position, messageListView.getCount() - 1));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Incoming messages count as active only while the screen is started; onStop turns the
        // flag back off.
        messageListener.setActive(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        messageListener.setActive(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskUtil.cancel(openTask);
        ConversationManager.registerHandler((ConversationManager.ConversationListener) null);
    }

    /**
     * Handles the chat check. A null result ends the flow with a network hint and no conversation
     * lookup. For any other result the conversation is looked up whatever the errno, so it can be
     * found even when sending is blocked.
     */
    class ConversationOpenCallback implements WeakCallbackTask.ResultCallback<ApiResult<Integer>> {

        private ConversationOpenCallback() {
        }

        @Override
        public void onSuccess(ApiResult<Integer> rs) {
            if (rs == null) {
                adapter.addHint("网络连接失败，暂时无法聊天，请稍后重试。");
            } else {
                int errno = rs.getErrno();

                // errno 0 is the only case that reveals the input bar.
                if (errno == 0) {
                    conversationReady = true;

                    // With autoFollow, success or errno 4032 sets followStatus to
                    // FORCE_FOLLOW_STATUS.
                    if (autoFollow) {
                        followStatus = FORCE_FOLLOW_STATUS;
                    }
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    conversationReady = false;

                    // Going by the hint texts: 4030 means neither user follows the other, 4031
                    // means the user does not follow the peer, and 4032 means the peer does not
                    // follow the user; any other errno gets the network-failure hint.
                    if (errno == 4030) {
                        adapter.addHint("你们还没有互相关注对方。只有你们互相关注后，才能聊天。");
                    } else if (errno == 4031) {
                        adapter.addHint("你还没有关注 " + peerUser.getName() + "。只有你们互相关注后，才能聊天。");
                    } else if (errno == 4032) {
                        adapter.addHint(peerUser.getName() + " 还没有关注你。只有你们互相关注后，才能聊天。");

                        if (autoFollow) {
                            followStatus = FORCE_FOLLOW_STATUS;
                        }
                    } else {
                        adapter.addHint("网络连接失败，暂时无法聊天，请稍后重试。");
                    }
                }

                findOrCreateConversation(new ConversationCreatedCallback(ChatActivity.this));
            }

        }

        @Override
        public void onCancelled(ApiResult<Integer> rs) {
            // nothing.
        }
    }

    @Override
    protected CustomSecondLevelActionBar createCustomActionBar() {
        // Empty title for now; initChatUser sets the peer's name.
        return new CustomSecondLevelActionBar(this, "");
    }

    /* (non-Javadoc)
     * @see com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase.OnRefreshListener#onPullDownToRefresh(com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase)
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down loads the next older page; nothing is loaded before the conversation is
        // set.
        loadHistory();
    }

    /* (non-Javadoc)
     * @see com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase.OnRefreshListener#onPullUpToRefresh(com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase)
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //nothing
    }

    /**
     * Without a client, the callback gets (null, null) at once. Otherwise it queries one-to-one
     * conversations whose member list m holds both chat ids; whereContainsAll also matches lists
     * with extra members. FindOrCreateConversationCallback receives the result along with the
     * client and the member ids.
     */
    private void findOrCreateConversation(AVIMConversationCreatedCallback callback) {
        AVIMClient client = AppSetup.getClient();

        if (client == null) {
            callback.done(null, null);
        } else {
            List<String> memberIds = new ArrayList<String>();
            memberIds.add(peerUserId);
            memberIds.add(selfUserId);

            AVIMConversationQuery query = client.getQuery();
            query.whereEqualTo("attr.type", ConversationType.OneToOne.getValue());
            query.whereContainsAll("m", memberIds);
            query.findInBackground(new FindOrCreateConversationCallback(this, callback, client, memberIds));
        }
    }

    /**
     * With no message rows yet, a pull fetches the newest 18 messages; later pulls fetch 18
     * messages older than the topmost one, anchored by its id and timestamp. Results go to
     * MessageHistoryCallback.
     */
    private void loadHistory() {
        if (conversation != null) {
            AVIMTypedMessage oldestTypedMessage = adapter.getFirstMessage();
            if (oldestTypedMessage == null) {
                conversation.queryMessages(HISTORY_PAGE_SIZE, queryCallback);
            } else {
                conversation.queryMessages(
                        oldestTypedMessage.getMessageId(),
                        oldestTypedMessage.getTimestamp(),
                        HISTORY_PAGE_SIZE,
                        queryCallback
                );

            }
        }
    }

    /**
     * Keeps only typed messages, in their original order; plain AVIMMessage objects are dropped
     * because the adapter only handles typed ones.
     */
    List<AVIMTypedMessage> filterTypedMessages(List<AVIMMessage> originalMessages) {
        List<AVIMTypedMessage> typedMessages = new ArrayList<AVIMTypedMessage>();
        for (AVIMMessage message : originalMessages) {
            if (message instanceof AVIMTypedMessage) {
                typedMessages.add((AVIMTypedMessage) message);
            }
        }
        return typedMessages;
    }
}

/*
 * Renders one row of the conversation list: the peer's avatar, an unread badge, the peer's name,
 * the formatted last message and a date label. It inflates its layout into itself and takes its
 * image loader from the hosting context. The list adapter fills it through bind for each position,
 * including recycled views.
 */
package com.norrirex.shaishai.ui.message;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.im.AppSetup;
import com.norrirex.shaishai.entity.Conversation;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

/**
 * 我的私信 - 用户对话列表项
 *
 */
public class ConversationItemView extends FrameLayout {

    private Context context;
    private Resources resources; // 视图资源
    private ImageWorker imageWorker; // 异步图片加载工具
    private int avatarSize; // 用户头像大小

    private ImageView avatarView; // 用户头像
    private TextView unreadCountView; // 未读消息数，只支持消息数小于 10 的情况
    private TextView unreadMaxCountView; // 最大未读消息数，只支持消息数大于等于 10 的情况
    private TextView userNameView; // 用户昵称
    private TextView lastMessageView; // 最后一条消息的文字内容
    private TextView updateTimeView; // 最后一条消息的更新时间

    private Conversation conversation; // 会话信息
    private User user; // 用户基本属性

    public ConversationItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ConversationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ConversationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * All three constructors call this. The row layout is inflated directly into this FrameLayout,
     * and its child views are kept in fields.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.resources = context.getResources();
        this.avatarSize = resources
                .getDimensionPixelSize(R.dimen.common_user_middle_avatar_size);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.conversation_list_item, this, true);

        avatarView = (ImageView) view.findViewById(R.id.image_conversation_user_avatar);
        unreadCountView = (TextView) view.findViewById(R.id.text_conversation_unread_count);
        unreadMaxCountView = (TextView) view
                .findViewById(R.id.text_conversation_unread_maxcount);
        userNameView = (TextView) view.findViewById(R.id.text_conversation_user_name);
        updateTimeView = (TextView) view.findViewById(R.id.text_conversation_updatetime);
        lastMessageView = (TextView) view.findViewById(R.id.text_conversation_lastmessage);

        // In the layout editor, the image loader lookup is skipped, so the context there need not
        // implement ImageWorkerWrapper.
        if (!isInEditMode()) {
            loadImageWorker();
        }
    }

    /**
     * 加载异步图片加载工具
     * 
     */
    private void loadImageWorker() {
        // The hosting Context must implement ImageWorkerWrapper; otherwise construction fails with
        // a ClassCastException that names the context.
        try {
            imageWorker = ((ImageWorkerWrapper) context).getImageWorker();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement interface of ImageWorkerWrapper");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ImageWorker.cancelWork(avatarView);
    }

    /**
     * 提供视图显示数据
     */
    public void bind(Conversation conversation, User user) {
        // The user must be non-null, because its name is read below; the adapter calls bind only
        // after checking this.
        this.conversation = conversation;
        this.user = user;

        ImageHelper.loadAvatar(imageWorker, avatarView, this.user, avatarSize);

        // Badge choice: a count of zero or less hides both badges. A count from 1 to 9 goes in the
        // small badge. A count from 10 to 99 goes in the wider badge, so 42 shows "42". A count of
        // 100 or more shows "..." in the wider badge.
        int unreadCount = this.conversation.getUnreadCount();
        if (unreadCount <= 0) {
            unreadCountView.setVisibility(View.GONE);
            unreadMaxCountView.setVisibility(View.GONE);
        } else if (unreadCount < 10) {
            unreadCountView.setVisibility(View.VISIBLE);
            unreadMaxCountView.setVisibility(View.GONE);
            unreadCountView.setText(unreadCount + "");
        } else {
            unreadCountView.setVisibility(View.GONE);
            unreadMaxCountView.setVisibility(View.VISIBLE);
            if (unreadCount < 100) {
                unreadMaxCountView.setText(unreadCount + "");
            } else {
                unreadMaxCountView.setText("...");
            }
        }

        userNameView.setText(this.user.getName()); // 设置用户昵称

        // 设置聊天消息正文
        lastMessageView.setText(AppSetup.formatLastMessage(this.conversation.getLastMessage()));

        // 设置更新时间
        updateTimeView.setText(DateUtils.formatDateLabel(this.conversation.getUpdatetime()));
    }

}

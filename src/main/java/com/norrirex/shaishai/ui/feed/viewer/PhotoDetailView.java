/*
 * Shows one photo as a scrolling list of spacer, owner, photo and comment rows, with a bottom bar
 * that switches between action buttons and a comment input. bindPhoto builds a new
 * PhotoDetailAdapter. When its initial count is above zero, the adapter requests replies at once.
 * The first time the comment header is drawn, it requests the earliest comments. Pulling up then
 * loads later pages after the last loaded comment id. Three callbacks feed results back into the
 * adapter and refresh the list, and a fourth, after a comment is posted, adds it, updates the
 * photo counter through the feed tracker and jumps to the end. Unsent input text is kept per reply
 * target in commentDrafts, keyed by the tag stored on commentInput.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.comment.CommentAddTask.CommentAddResult;
import com.norrirex.shaishai.model.comment.CommentBundle;
import com.norrirex.shaishai.model.comment.CommentListTask;
import com.norrirex.shaishai.model.comment.CommentListTask.CommentListParams;
import com.norrirex.shaishai.model.comment.EarliestCommentsTask;
import com.norrirex.shaishai.model.comment.EarliestCommentsTask.EarliestCommentsParams;
import com.norrirex.shaishai.model.comment.ReplyCommentsTask;
import com.norrirex.shaishai.model.comment.ReplyCommentsTask.ReplyCommentsParams;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.LayoutParamsUtil;
import com.norrirex.shaishai.ui.feed.FeedChangeTracker;
import com.norrirex.shaishai.ui.feed.viewer.detail.PhotoDetailCommentHeader;
import com.norrirex.shaishai.ui.feed.viewer.detail.PhotoDetailCommentView;
import com.norrirex.shaishai.ui.feed.viewer.detail.PhotoDetailContentView;
import com.norrirex.shaishai.ui.feed.viewer.detail.PhotoDetailUserView;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.ViewAnimations;
import com.jaldezo.toolkit.util.WeakCallbackTask.ResultCallback;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshBase;
import com.jaldezo.toolkit.ui.support.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 照片详情列表视图，包含用户信息，照片和评论
 */
public class PhotoDetailView extends RelativeLayout
        implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Draft key for a plain comment with no reply target; saveDraft and replyTo fall back to it
     * whenever commentInput's tag is null.
     */
    private static int EMPTY_COMMENT_KEY = 0;

    /**
     * Set only when the context implements PhotoViewerHost; bindPhoto and addCommentCount
     * dereference host and feedController without checks, so this view needs such a context.
     */
    private PhotoViewerHost host;
    private FeedChangeTracker feedController;

    // UI视图
    Context context;
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    /**
     * Replaced on every bindPhoto and null before the first one, so onPullUpToRefresh and the
     * result callbacks assume a photo has already been bound.
     */
    PhotoDetailAdapter adapter;

    private ViewGroup bottomButtonsPanel;
    private ViewGroup giftPanel;
    private ViewGroup askIdPhotoPanel;
    private ViewGroup commentPanel;
    private ViewGroup sendCommentPanel;
    private ImageButton reverseButton;
    /**
     * Its tag holds the Comment being replied to, or null for a plain comment; saveDraft,
     * clearCommentInput and replyTo all key drafts off that tag.
     */
    EditText commentInput;
    private ImageButton sendCommentButton;

    private Resources resources;

    /**
     * Each callback is created on first use and then reused for later requests of the same kind.
     */
    private CommentInitCallback commentInitCallback;
    private ReplyListCallback replyListCallback;
    CommentPostCallback commentPostCallback;
    private CommentRefreshCallback commentRefreshCallback;

    // 当前查看的照片以及所属用户
    Photo photo;
    /**
     * Copied from the photo in bindPhoto; every comment request sends it as the photo id.
     */
    int photoId;
    User photoOwner;

    // 照片详情项点击监听
    OnPhotoDetailClickListener photoDetailClickListener;
    /**
     * Used both as the limit for pull-up pages and as the threshold that decides whether more
     * pages remain.
     */
    private int commentPageSize;

    // 评论草稿保存
    private SparseArray<CharSequence> commentDrafts = new SparseArray<CharSequence>();

    /**
     * Passed to OnPhotoDetailClickListener to say which part of the detail was tapped.
     */
    public enum PhotoDetailAction {
        IMAGE,
        GIFT,
        SHARE
    }

    /**
     * 照片详情项目是否被点击
     */
    public interface OnPhotoDetailClickListener {

        /**
         * 某个act下的某个项目点击
         *
         * @param view
         * @param what
         */
        public void onItemClick(View view, PhotoDetailAction what, Photo photo);

    }

    public PhotoDetailView(Context context) {
        super(context);
        init(context, null);
    }

    public PhotoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PhotoDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Shared by all three constructors. The layout is inflated into this view first, because the
     * control lookups and bindListeners below depend on the inflated children.
     */
    private void init(Context context, Object options) {
        this.context = context;
        this.resources = context.getResources();
        this.commentPageSize = resources.getInteger(R.integer.common_page_size);
        View contentView = LayoutInflater.from(context).inflate(R.layout.photo_detail, this, true);
        LayoutParamsUtil.setMatchParent(this);

        // 获取控件
        pullRefreshList = (PullToRefreshListView) contentView.findViewById(R.id.listview_photo_detail);
        // Every pull mode starts off; CommentInitCallback turns scroll loading on once the first
        // batch of comments is non-empty, and that is what lets onPullUpToRefresh fire.
        pullRefreshList.setPullRefreshEnabled(false);
        pullRefreshList.setPullLoadEnabled(false);
        pullRefreshList.setScrollLoadEnabled(false);
        pullRefreshList.setOnRefreshListener(this);
        listView = pullRefreshList.getRefreshableView();
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        bottomButtonsPanel = (ViewGroup) contentView.findViewById(R.id.panel_photo_detail_bottom_btns);
        giftPanel = (ViewGroup) contentView.findViewById(R.id.panel_photo_detail_bottom_gift);
        askIdPhotoPanel = (ViewGroup) contentView.findViewById(R.id.panel_photo_detail_bottom_ask_idphoto);
        commentPanel = (ViewGroup) contentView.findViewById(R.id.panel_photo_detail_bottom_comment);

        sendCommentPanel = (ViewGroup) contentView.findViewById(R.id.panel_photo_detail_bottom_send_comment);
        reverseButton = (ImageButton) contentView.findViewById(R.id.imagebtn_photo_detail_bottom_reverse);
        commentInput = (EditText) contentView.findViewById(R.id.edit_photo_detail_bottom_comment);
        sendCommentButton = (ImageButton) contentView.findViewById(R.id.imagebtn_photo_detail_bottom_send_comment);

        // 获取宿主
        bindHost();

        // 绑定控件事件
        bindListeners();

    }

    private void bindHost() {
        if (context instanceof PhotoViewerHost) {
            this.host = (PhotoViewerHost) context;
            this.feedController = host.getFeedState();
        }
    }

    /**
     * Each listener is given this view; this must run after init has looked up the panels and
     * buttons, or setOnClickListener would be called on null.
     */
    private void bindListeners() {
        // 礼物
        giftPanel.setOnClickListener(new DetailGiftClickListener(this));

        // 索要证件照
        askIdPhotoPanel.setOnClickListener(new DetailIdRequestClickListener(this));

        // 写评论
        commentPanel.setOnClickListener(new DetailWriteCommentClickListener(this));

        reverseButton.setOnClickListener(new DetailCloseCommentClickListener(this));

        // 发送评论
        sendCommentButton.setOnClickListener(new DetailCommentSendListener(this));

    }

    /**
     * The draft is saved before the input is cleared with clearDraft false, so reopening the same
     * reply target through replyTo restores the text; the send panel then slides away and the
     * button panel returns.
     */
    final void closeCommentInput() {
        // 清空数据
        saveDraft();
        clearCommentInput(false);

        // 视图控制
        ViewAnimations.hideTranslateDown(sendCommentPanel, sendCommentPanel, true);
        ViewAnimations.showTranslateUp(bottomButtonsPanel, bottomButtonsPanel);

        // 隐藏键盘
        hideKeyboard();
    }

    /**
     * With clearDraft true, removes the stored draft of the tagged reply target; with a null tag
     * no draft is deleted, including the one under EMPTY_COMMENT_KEY. Tag, hint and text are reset
     * in every case.
     */
    private void clearCommentInput(boolean clearDraft) {
        Comment comment = (Comment) commentInput.getTag();
        if (comment != null && clearDraft) commentDrafts.delete(comment.getId());
        commentInput.setTag(null);
        commentInput.setHint(R.string.photo_comment_default_hint_text);
        commentInput.setText(null);
    }

    /**
     * Uses the input's window token; any exception from the input method service is swallowed, so
     * closing the comment input never fails here.
     */
    final void hideKeyboard() {
        try {
            ((InputMethodManager) context.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * 设置回复对象
     *
     * @param comment
     */
    void replyTo(Comment comment) {
        // The text must be saved under the old target before the tag changes; otherwise switching
        // from one reply to another would lose it.
        if (commentInput.isShown()) {
            saveDraft();
        }

        // 设置tag
        commentInput.setTag(comment);

        // 设置内容
        if (comment != null) {
            int commentId = comment.getId();

            // 设置回复的对象名
            if (adapter != null) {
                // The author is looked up in the adapter's user cache, which the comment callbacks
                // fill; with no adapter the current hint is left unchanged.
                User user = adapter.getUser(comment.getUserId());
                // The hint names the author when cached; otherwise the default hint is shown.
                if (user != null) {
                    String hint = "回复" + user.getName() + ":";
                    commentInput.setHint(hint);
                } else {
                    commentInput.setHint(R.string.photo_comment_default_hint_text);
                }
            }

            // 设置草稿
            CharSequence draft = commentDrafts.get(commentId);
            // With no stored draft this is setText(null), which leaves the field empty.
            commentInput.setText(draft);
        }
        // 按照普通形式
        else {
            CharSequence draft = commentDrafts.get(EMPTY_COMMENT_KEY);
            commentInput.setText(draft);
        }

        // 动画
        ViewAnimations.hideTranslateDown(bottomButtonsPanel, bottomButtonsPanel, true);
        ViewAnimations.showTranslateUp(sendCommentPanel, sendCommentPanel);
    }

    /**
     * 保存草稿
     */
    private void saveDraft() {
        // Stores the Editable under the target comment's id, or under EMPTY_COMMENT_KEY when there
        // is no target; any earlier draft for that key is overwritten.
        Comment comment = (Comment) commentInput.getTag();
        if (comment != null) {
            int commentId = comment.getId();
            commentDrafts.put(commentId, commentInput.getText());
        } else {
            commentDrafts.put(EMPTY_COMMENT_KEY, commentInput.getText());
        }
    }

    /**
     * 切换评论输入显示
     *
     * @param visible
     */
    public void setCommentInputVisible(boolean visible) {
        // Switches the panels immediately, without the slide animations that replyTo and
        // closeCommentInput use.
        bottomButtonsPanel.setVisibility(visible ? GONE : VISIBLE);
        sendCommentPanel.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 滚动至顶部
     */
    public void scrollToTop() {
        if (listView != null) listView.setSelection(0);
    }

    /**
     * 设置照片详情项点击事件
     *
     * @param listener
     */
    public void setOnPhotoDetailClickListener(OnPhotoDetailClickListener listener) {
        photoDetailClickListener = listener;
    }

    /**
     * Binds with an initial count of 0, which selects the layout without a reply section and sends
     * no reply request.
     */
    public void setData(Photo photo) {
        bindPhoto(photo, 0);
    }

    /**
     * 绑定照片照片数据
     *
     * @param photo
     */
    public void bindPhoto(Photo photo, int initCommentCount) {
        // Each call builds a fresh adapter, so loading flags, loaded comments and cached users
        // start over; photo and photoId must be set before the adapter is constructed, because its
        // constructor may start the reply request that uses them.
        this.photo = photo;
        photoId = this.photo.getId();
        photoOwner = host.getUser(this.photo.getUserid());

        // 初始化内容适配器
        adapter = new PhotoDetailAdapter(this.photo, photoOwner, initCommentCount);
        listView.setAdapter(adapter);
    }

    /**
     * 刷新列表数据
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取用户头像视图
     *
     * @return 用户头像视图
     */
    public View getUserAvatarView() {
        // userHeaderView is set only after the list has drawn the owner row; until then this
        // returns null.
        if (adapter != null && adapter.userHeaderView != null) {
            return adapter.userHeaderView.getUserAvatarView();
        }
        return null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新未启用
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (commentRefreshCallback == null) commentRefreshCallback = new CommentRefreshCallback();

        // Pages continue after the adapter's last top-comment id (0 when none are loaded),
        // commentPageSize at a time; CommentRefreshCallback appends what arrives.
        CommentListParams params = new CommentListParams();
        params.photoId = photoId;
        params.score = adapter.getLastCommentId();
        params.limit = commentPageSize;
        new CommentListTask(context, commentRefreshCallback).execute(params);
    }

    /**
     * Rows are a spacer, the owner, the photo, then, when commentCount > 0, a reply header with
     * one row per reply, then the comment header, one row per top comment and one bottom filler
     * row. commentCount is set only in the constructor, so the layout mode and the view type count
     * stay fixed for the adapter's lifetime.
     */
    class PhotoDetailAdapter extends BaseAdapter {
        // 列表项类型
        private static final int USER_VIEW = 1;
        /**
         * View type ids must stay below getViewTypeCount; without the reply section only ids 0 to
         * 5 can occur, which is why 6 types are enough there.
         */
        private static final int PHOTO_VIEW = 2;
        private static final int COMMENT_HEADER = 3;
        private static final int COMMENT_BOTTOM_VIEW = 5;
        private static final int COMMENT_VIEW = 4;
        private static final int REPLY_HEADER = 6;
        private static final int REPLY_VIEW = 7;
        private static final int BLANK_VIEW = 0;

        /**
         * The most recently bound owner row; getUserAvatarView reads it.
         */
        private PhotoDetailUserView userHeaderView;
        private ArrayList<Comment> replyComments = new ArrayList<Comment>();
        private ArrayList<Comment> topComments = new ArrayList<Comment>();
        /**
         * Authors of both top comments and replies, keyed by user id; comment rows look up both
         * the author and the replied-to user here.
         */
        private SparseArray<User> userCache = new SparseArray<User>();

        /**
         * headerLoading and replyLoading choose the loading state of the two headers;
         * commentsRequested makes the earliest-comments request go out at most once per adapter.
         */
        private boolean headerLoading;
        private boolean replyLoading;
        private boolean commentsRequested;

        private User owner;
        private Photo photo;

        private int commentCount;
        private int actionBarHeight;
        /**
         * Stays 0 when the theme does not resolve actionBarSize, which collapses the top spacer.
         */
        private int footerHeight;

        private ReplyClickListener replyClickListener;

        public PhotoDetailAdapter(Photo photo, User owner, int commentCount) {
            this.photo = photo;
            this.owner = owner;

            this.commentCount = commentCount;

            TypedValue typedValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources()
                        .getDisplayMetrics());
            }

            headerLoading = true;
            replyLoading = true;
            commentsRequested = false;
            footerHeight = getResources().getDimensionPixelSize(R.dimen.photo_detail_comment_footer_height);
            replyClickListener = new ReplyClickListener();

            // Starts the reply request right away, before anything is drawn; the comment request
            // waits for the first drawing of the comment header.
            loadReplies();
        }

        public User getUser(int id) {
            return userCache.get(id);
        }

        /**
         * Serves as the paging cursor; returns 0 when no top comments are loaded.
         */
        public int getLastCommentId() {
            return topComments.isEmpty() ? 0 : topComments.get(topComments.size() - 1).getId();
        }

        /**
         * Writes the server-reported total into the photo's counter and passes the photo to the
         * feed tracker; does nothing when photo or counter is null. The adapter's own commentCount
         * is not touched, so the row layout is unchanged.
         */
        public void addCommentCount(int count) {
            if (photo != null && photo.getCounter() != null) {
                photo.getCounter().setCommentCount(count);
                feedController.addPhoto(photo);
            }
        }

        /**
         * This replaces the top comments and empties the user cache only when no replies are
         * loaded, so reply authors stay cached, then clears the loading state.
         */
        public void setTopComments(Comment[] topComments, User[] commentUsers) {
            this.topComments.clear();
            if (this.replyComments.isEmpty()) this.userCache.clear();

            this.headerLoading = false;

            mergeComments(topComments, commentUsers);
        }

        /**
         * Replaces the reply list wholesale but only adds to the user cache; null or empty arrays
         * leave no replies and still end the loading state.
         */
        public void setReplyComments(Comment[] replyComments, User[] replyUsers) {
            this.replyComments.clear();
            this.replyLoading = false;
            if (!ArrayUtils.isEmptyArray(replyComments)) {
                Collections.addAll(this.replyComments, replyComments);
            }
            if (!ArrayUtils.isEmptyArray(replyUsers)) {
                for (User user : replyUsers) {
                    userCache.put(user.getId(), user);
                }
            }
        }

        /**
         * Unlike setTopComments, existing comments are kept and the new ones go after them, so
         * pages accumulate in arrival order.
         */
        public void appendTopComments(Comment[] comments, User[] users) {
            this.headerLoading = false;
            mergeComments(comments, users);
        }


        /**
         * Used when the server returns just the new comment; callers must call
         * notifyDataSetChanged afterward.
         */
        public void addComment(Comment comment, User user) {
            this.headerLoading = false;
            topComments.add(comment);
            userCache.put(user.getId(), user);
        }

        /**
         * Appends comments to topComments and users to the cache; returns true when either array
         * has content and false when both are null or empty.
         */
        private boolean mergeComments(Comment[] comments, User[] users) {
            boolean ret = false;
            if (!ArrayUtils.isEmptyArray(comments)) {
                Collections.addAll(topComments, comments);
                ret = true;
            }
            if (!ArrayUtils.isEmptyArray(users)) {
                for (User user : users) {
                    userCache.put(user.getId(), user);
                }
                return true;
            }
            return ret;
        }

        /**
         * Example: with commentCount > 0, 2 replies and 3 top comments, 3 - 1 + 8 + 2 - 1 = 11
         * rows: spacer 0, owner 1, photo 2, reply header 3, replies 4 and 5, comment header 6,
         * comments 7 to 9, filler 10. With commentCount 0, 3 comments give 3 - 1 + 6 = 8 rows:
         * header 3, comments 4 to 6, filler 7.
         */
        @Override
        public int getCount() {
            // 空白、用户、照片、评论头部、底部空白各一项，有回复时另加回复头部
            return commentCount > 0
                    ? topComments.size() - 1 + 8 + (replyComments.size() - 1)
                    : topComments.size() - 1 + 6;
        }

        /**
         * Uses the same position mapping as getItemViewType. Header rows return the whole list and
         * the filler returns null. With 2 replies, position 5 yields replyComments.get(1) and
         * position 7 yields topComments.get(0).
         */
        @Override
        public Object getItem(int position) {
            if (position == 0) {
                return null;
            } else if (position == 1) {
                return owner;
            } else if (position == 2) {
                return photo;
            } else {
                int replyHeaderIndex;
                int topHeaderIndex;
                if (this.commentCount > 0) {
                    replyHeaderIndex = 3;
                    topHeaderIndex = replyComments.size() + 3 + 1;
                } else {
                    // This value is never compared, because the reply branch also requires
                    // commentCount > 0.
                    replyHeaderIndex = 0;
                    topHeaderIndex = 3;
                }
                if (commentCount > 0 && position >= replyHeaderIndex && position < topHeaderIndex) {
                    return position == replyHeaderIndex ? replyComments : replyComments.get(position - replyHeaderIndex - 1);
                } else if (position == topHeaderIndex) {
                    return topComments;
                } else {
                    int top = position - topHeaderIndex - 1;
                    return top >= 0 && top < topComments.size() ? topComments.get(top) : null;
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Must agree with getItem and getCount; any position past the last top comment maps to
         * COMMENT_BOTTOM_VIEW.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return BLANK_VIEW;
            } else if (position == 1) {
                return USER_VIEW;
            } else if (position == 2) {
                return PHOTO_VIEW;
            } else {
                int replyHeaderIndex;
                int topHeaderIndex;
                if (this.commentCount > 0) {
                    topHeaderIndex = replyComments.size() + 3 + 1;
                    replyHeaderIndex = 3;
                } else {
                    replyHeaderIndex = 0;
                    topHeaderIndex = 3;
                }
                if (commentCount > 0 && position >= replyHeaderIndex && position < topHeaderIndex) {
                    return position == replyHeaderIndex ? REPLY_HEADER : REPLY_VIEW;
                } else if (position == topHeaderIndex) {
                    return COMMENT_HEADER;
                } else {
                    int top = position - topHeaderIndex - 1;
                    return top >= 0 && top < topComments.size() ? COMMENT_VIEW : COMMENT_BOTTOM_VIEW;
                }

            }
        }

        @Override
        public int getViewTypeCount() {
            return commentCount > 0 ? 8 : 6;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Every row is disabled, so the list fires no item clicks; taps are handled only by the
         * listeners set on the row views themselves.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Reply rows and top-comment rows share buildCommentView, since getItem yields a Comment
         * for both.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            int type = getItemViewType(position);
            switch (type) {

                case BLANK_VIEW:// 空白界面
                    view = buildSpacer(position, convertView, parent);
                    break;
                case USER_VIEW:
                    view = buildUserView(position, convertView, parent);
                    break;
                case PHOTO_VIEW:
                    view = buildContentView(position, convertView, parent);
                    break;
                case COMMENT_HEADER:
                    view = buildCommentHeader(position, convertView, parent);
                    break;
                case COMMENT_VIEW:
                case REPLY_VIEW:
                    view = buildCommentView(position, convertView, parent);
                    break;
                case COMMENT_BOTTOM_VIEW:
                    view = buildBlankView(position, convertView, parent);
                    break;
                case REPLY_HEADER:
                    view = buildReplyHeader(position, convertView, parent);
                    break;
                default:
                    view = buildBlankView(position, convertView, parent);
                    break;
            }

            return view;
        }

        /**
         * 创建空白间隔视图
         *
         * @param position    当前物体的定位
         * @param convertView 转换类试图
         * @param parent      父级试图
         * @return
         */
        private View buildSpacer(int position, View convertView, ViewGroup parent) {
            // The spacer's height is reapplied on every call, so recycled spacers pick up the
            // current actionBarHeight.
            if (convertView == null) {
                convertView = new View(context);
            }

            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, actionBarHeight);
            convertView.setLayoutParams(layoutParams);

            return convertView;
        }

        /**
         * 创建用户头像列表项
         *
         * @param position    当前物体的定位
         * @param convertView 转换类试图
         * @param parent      父级试图
         * @return 创建用户头像列表项
         */
        private View buildUserView(int position, View convertView, ViewGroup parent) {
            PhotoDetailUserView userView;
            if (convertView == null) {
                userView = new PhotoDetailUserView(context);
            } else {
                userView = (PhotoDetailUserView) convertView;
            }

            userView.bindUser(owner, photo);
            // Recorded on every bind so that getUserAvatarView reaches the avatar of the row
            // currently shown.
            userHeaderView = userView;

            return userView;
        }

        /**
         * 创建照片内容项
         *
         * @param position    当前物体的定位
         * @param convertView 转换类试图
         * @param parent      父级试图
         * @return 创建照片内容项
         */
        private View buildContentView(int position, View convertView, ViewGroup parent) {
            PhotoDetailContentView contentView;
            if (convertView == null) {
                contentView = new PhotoDetailContentView(context);
                // The click listener is attached only when the view is created, so a listener set
                // later through setOnPhotoDetailClickListener reaches only content views created
                // after that.
                contentView.setOnPhotoDetailClickListener(photoDetailClickListener);
            } else {
                contentView = (PhotoDetailContentView) convertView;
            }

            int padding = contentView.getPaddingLeft() + contentView.getPaddingRight();
            // Example: a 1080 px wide parent and 24 px padding on each side bind the photo at 1080
            // - 48 = 1032 px.
            int photoWidth = parent.getWidth() - padding;
            contentView.bindPhoto(photo, photoWidth, -1);

            return contentView;

        }

        /**
         * 创建评论头部项
         *
         * @param position    当前物体的定位
         * @param convertView 转换类试图
         * @param parent      父级试图
         * @return 评论头部项
         */
        private View buildCommentHeader(int position, View convertView, ViewGroup parent) {
            PhotoDetailCommentHeader header;
            if (convertView == null) {
                header = new PhotoDetailCommentHeader(context);
            } else {
                header = (PhotoDetailCommentHeader) convertView;
            }

            // 判断是否有评论
            boolean hasComment = true;
            Photo.Counter counter = photo.getCounter();
            // A missing or zero counter ends the loading state at once, so the header shows the
            // empty state instead of waiting for a request that is never sent.
            if (counter == null || counter.getCommentCount() <= 0) {
                hasComment = false;
                headerLoading = false;
            }

            // 测试当前头部状态 判断是否显示加载内容: 1 加载中, 3 无评论, 2 有评论
            header.setState(headerLoading ? 1
                    : topComments.isEmpty() ? 3
                    : 2);

            // 调用初始化加载任务 加载评论列表
            if (!commentsRequested) {
                // commentsRequested is set even when no request goes out, so later redraws never
                // send one; the page of 10 matches the size check in CommentInitCallback.
                if (hasComment) {
                    if (commentInitCallback == null) commentInitCallback = new CommentInitCallback();
                    EarliestCommentsTask task = new EarliestCommentsTask(context, commentInitCallback);
                    EarliestCommentsParams params = new EarliestCommentsParams();
                    params.photoId = photoId;
                    params.limit = 10;
                    task.execute(params);
                }
                commentsRequested = true;
            }

            return header;
        }

        /**
         * 创建评论回复头部项
         *
         * @param position    当前物体的定位
         * @param convertView 转换类试图
         * @param parent      父级试图
         * @return 评论回复头部项
         */
        private View buildReplyHeader(int position, View convertView, ViewGroup parent) {
            PhotoDetailCommentHeader header;
            if (convertView == null) {
                header = new PhotoDetailCommentHeader(context);
                // The header text is set only on creation; a recycled view keeps it, because only
                // reply headers use this view type.
                header.setHeaderText("回复的评论");
            } else {
                header = (PhotoDetailCommentHeader) convertView;
            }
            header.setState(replyLoading ? 1
                    : replyComments.isEmpty() ? 3
                    : 2);

            return header;
        }

        /**
         * 前置请求加载回复评论
         */
        private void loadReplies() {
            // Requests only when commentCount > 0, the same condition that adds the reply rows;
            // that count is sent as cid.
            if (commentCount > 0) {
                if (replyListCallback == null) replyListCallback = new ReplyListCallback();
                ReplyCommentsTask task = new ReplyCommentsTask(context, replyListCallback);
                ReplyCommentsParams params = new ReplyCommentsParams();
                params.photoId = photoId;
                params.cid = commentCount;
                task.execute(params);
            }
        }

        /**
         * 创建评论视图
         *
         * @param position    当前物体的定位
         * @param convertView 转换类试图
         * @param parent      父级试图
         * @return 创建评论视图
         */
        private View buildCommentView(int position, View convertView, ViewGroup parent) {
            PhotoDetailCommentView commentView;
            if (convertView == null) {
                commentView = new PhotoDetailCommentView(context);
                commentView.setOnReplyClickListener(replyClickListener);
            } else {
                commentView = (PhotoDetailCommentView) convertView;
            }

            // Both row kinds resolve their Comment through getItem; binding is skipped when the
            // comment is null or its author is not yet in userCache.
            Comment comment = (Comment) this.getItem(position);
            if (comment != null) {
                User commentUser = userCache.get(comment.getUserId());
                User replyUser = userCache.get(comment.getReplyUserId());
                if (commentUser != null) {
                    commentView.bindComment(comment, commentUser, replyUser);
                }
            }
            return commentView;
        }

        /**
         * 创建空白View
         *
         * @param position    当前物体的定位
         * @param convertView 转换类试图
         * @param parent      父级试图
         * @return 创建空白试图
         */
        private View buildBlankView(int position, View convertView, ViewGroup parent) {
            // Height and background are set only on creation; a recycled filler is returned
            // unchanged.
            if (convertView == null) {
                convertView = new View(context);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, footerHeight);
                convertView.setLayoutParams(layoutParams);
                convertView.setBackgroundColor(resources.getColor(R.color.global_background));
            }
            return convertView;
        }

        /**
         * 评论回复点击事件模型
         */
        private class ReplyClickListener implements OnClickListener {

            @Override
            public void onClick(View view) {
                // Opens the input aimed at the comment bound to the row that was tapped.
                if (view instanceof PhotoDetailCommentView) {
                    PhotoDetailCommentView commentView = (PhotoDetailCommentView) view;
                    Comment comment = commentView.getComment();
                    replyTo(comment);
                }
            }
        }
    }

    /**
     * Handles the first batch of top comments. A null result, a non-zero errno or a cancel only
     * ends the loading state. A batch under 10 marks the end of the data, and any non-empty batch
     * enables scroll loading so that onPullUpToRefresh can fetch the rest.
     */
    private class CommentInitCallback implements ResultCallback<ApiResult<CommentBundle>> {
        private void stopLoading() {
            adapter.headerLoading = false;
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSuccess(ApiResult<CommentBundle> result) {
            if (result == null || result.getErrno() != 0) {
                stopLoading();
                return;
            }

            CommentBundle bundle = result.getData();
            adapter.setTopComments(bundle.comments, bundle.users);
            adapter.notifyDataSetChanged();

            if (bundle.comments == null || bundle.comments.length < 10) {
                pullRefreshList.setHasMoreData(false);
            } else {
                pullRefreshList.setHasMoreData(true);
            }
            if (!ArrayUtils.isEmptyArray(bundle.comments)) {
                pullRefreshList.setScrollLoadEnabled(true);
            }
        }

        @Override
        public void onCancelled(ApiResult<CommentBundle> result) {
            stopLoading();
        }

    }

    /**
     * The pull-up indicator is ended first on every outcome, including errors and cancels. A page
     * of commentPageSize or more means more may follow, and a shorter or null page marks the end.
     */
    private class CommentRefreshCallback implements ResultCallback<ApiResult<CommentBundle>> {
        @Override
        public void onSuccess(ApiResult<CommentBundle> result) {
            pullRefreshList.onPullUpRefreshComplete();

            if (result == null || result.getErrno() != 0) return;

            CommentBundle bundle = result.getData();
            if (bundle != null) {
                Comment[] comments = bundle.comments;
                User[] users = bundle.users;
                if (comments != null && comments.length >= commentPageSize) {
                    pullRefreshList.setHasMoreData(true);
                } else {
                    pullRefreshList.setHasMoreData(false);
                }
                adapter.appendTopComments(comments, users);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCancelled(ApiResult<CommentBundle> result) {
            pullRefreshList.onPullUpRefreshComplete();
        }
    }

    /**
     * On a null result or a non-zero errno nothing changes, so replyLoading stays true and the
     * reply header keeps its loading state. After success it scrolls to position 4, the first
     * reply row when the reply section is shown.
     */
    private class ReplyListCallback implements ResultCallback<ApiResult<CommentBundle>> {
        @Override
        public void onSuccess(ApiResult<CommentBundle> result) {
            if (result == null || result.getErrno() != 0) return;

            CommentBundle bundle = result.getData();
            if (bundle != null) {
                adapter.setReplyComments(bundle.comments, bundle.users);
                adapter.notifyDataSetChanged();

                listView.smoothScrollToPosition(4);
            }
        }

        @Override
        public void onCancelled(ApiResult<CommentBundle> result) {
        }

    }

    /**
     * On success, the input and its draft are cleared and a toast is shown. If the server sent no
     * comment list, the single new comment is appended with the signed-in user as author;
     * otherwise the returned comments are appended. The server count is then stored. On errors or
     * cancels the typed text stays in place.
     */
    class CommentPostCallback implements ResultCallback<ApiResult<CommentAddResult>> {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onSuccess(ApiResult<CommentAddResult> result) {
            if (result == null || result.getErrno() != 0) return;

            // 提示
            clearCommentInput(true);
            ToastUtils.showToastRes(context, R.string.add_comment_success);


            CommentAddResult data = result.getData();
            if (data != null && data.comment != null) {
                if (ArrayUtils.isEmptyArray(data.comments)) {
                    User user = UserPrefs.getUser();
                    adapter.addComment(data.comment, user);
                } else {
                    adapter.appendTopComments(data.comments, data.users);
                }
                adapter.addCommentCount(data.count);
                adapter.notifyDataSetChanged();
                // Selecting past the last row scrolls the list to its end, where the new comments
                // sit just above the filler.
                listView.setSelection(listView.getCount());
            }
        }

        @Override
        public void onCancelled(ApiResult<CommentAddResult> result) {
        }

    }
}

/*
 * A list row for a comment that replied to the current user. It shows the author's avatar and name
 * with the action text, the comment text, the replied-to comment prefixed by its author, and the
 * comment's relative time. Construction inflates the layout into this frame, looks up the child
 * views and takes the image loader from the hosting Context. bind must then be called for every
 * row, because the children stay empty until it runs.
 */
package com.norrirex.shaishai.ui.feed.found;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.DateUtils;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class AtCommentItemView extends FrameLayout {

    /**
     * context and comment are package-visible rather than private, so classes in this package can
     * reach them without an accessor, including the click listener created in setClickListeners.
     */
    Context context;
    private Resources resources;
    private ImageWorker imageLoader;

    private int avatarSize;

    private MaskAvatarView avatarView;
    private SnsTextView userNameView;
    private TextView textView;
    private SnsTextView repliedTextView;
    private TextView createTimeView;

    Comment comment;
    private User user;

    private Comment replyComment;
    private User repliedUser;


    public AtCommentItemView(Context context) {
        super(context);
        init(context, null);

    }

    public AtCommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public AtCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * All three constructors end here, so a view created in code gets the same layout, lookups,
     * loader and listener as one inflated from XML. Inflation with attach set to true must come
     * before the findViewById calls, because those calls search this frame's children.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.resources = context.getResources();
        this.avatarSize = this.resources.getDimensionPixelSize(R.dimen.common_user_avatar_size);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.at_comment_item_view, this, true);

        this.avatarView = (MaskAvatarView) this.findViewById(R.id.maskimage_at_comment_user_avatar);
        this.userNameView = (SnsTextView) this.findViewById(R.id.text_at_comment_user_name);
        this.textView = (TextView) this.findViewById(R.id.text_at_comment_text);
        this.repliedTextView = (SnsTextView) this.findViewById(R.id.text_at_comment_replied_text);
        this.createTimeView = (TextView) this.findViewById(R.id.text_at_comment_createtime);

        initImageLoader();
        setClickListeners();
    }

    /**
     * The Context must implement ImageWorkerWrapper. Otherwise construction fails with a
     * ClassCastException that names the Context.
     */
    private void initImageLoader() {
        try {
            this.imageLoader = ((ImageWorkerWrapper)context).getImageWorker();
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement interface of ImageWorkerWrapper");
        }
    }

    private void setClickListeners() {
        this.setOnClickListener(new AtCommentItemClickListener(this));
    }
    
    /**
     * Both comments must be non-null, because getText is called on them without checks. The
     * adapter calls this only after it finds the comment, its reply and both users in its caches.
     * The replied line uses ": " to separate the replied user from the replied text.
     */
    public void bind(Comment comment, User user, Comment replyComment, User repliedUser) {
        this.comment = comment;
        this.user = user;
        this.replyComment = replyComment;
        this.repliedUser = repliedUser;

        this.avatarView.setImageLoader(this.imageLoader, this.avatarSize);
        this.avatarView.setUser(this.user, CenterType.UNDEFINED);
        this.userNameView.setSnsText(new SnsTextView.SnsTextSpec(this.user, CenterType.UNDEFINED), "回复了你");
        this.textView.setText(this.comment.getText());
        this.repliedTextView.setSnsText(new SnsTextView.SnsTextSpec(this.repliedUser, CenterType.UNDEFINED, ": "), this.replyComment.getText());
        this.createTimeView.setText(DateUtils.toRelativeTime(this.comment.getCreateTime()));
    }
}

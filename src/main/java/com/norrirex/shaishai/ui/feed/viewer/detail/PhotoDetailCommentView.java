/*
 * Single comment row: it inflates its layout, takes an image loader from its context, and binds a
 * comment, its author and an optional replied-to user into avatar, name, text and relative-time
 * views. Reply-button taps and long presses on the row go to separate listener classes in this
 * package, which read the package-private context, comment and replyClickListener fields.
 * Construction requires a context implementing ImageWorkerWrapper, and bindComment must run before
 * a long press can report anything.
 */
package com.norrirex.shaishai.ui.feed.viewer.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

public class PhotoDetailCommentView extends FrameLayout {

	private MaskAvatarView avatarView;
	private SnsTextView userNameView;
	private SnsTextView commentTextView;
	private TextView createTimeView;
	private ImageButton replyButton;
	Context context;

	private User user;
	/**
	 * Null until bindComment runs; CommentLongClickListener checks this before opening the report
	 * dialog.
	 */
	Comment comment;
	private int avatarSize;

	private ImageWorker imageLoader;
	/**
	 * Set by setOnReplyClickListener and read by CommentReplyClickListener; while it is null,
	 * reply taps do nothing.
	 */
	OnClickListener replyClickListener;

	public PhotoDetailCommentView(Context context) {
		super(context);
		initView(context, null);
	}

	public PhotoDetailCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		this.avatarSize = getResources().getDimensionPixelSize(
				R.dimen.common_user_avatar_size);

		// Makes the whole row long-clickable, so pressing anywhere on it reaches
		// CommentLongClickListener.
		setLongClickable(true); // for long click listener

		View view = LayoutInflater.from(context).inflate(
				R.layout.photo_detail_comment, this, true);
		avatarView = (MaskAvatarView) view
				.findViewById(R.id.maskimage_photo_detail_comment_user_avatar);
		userNameView = (SnsTextView) view
				.findViewById(R.id.text_photo_detail_comment_user_name);
		commentTextView = (SnsTextView) view
				.findViewById(R.id.text_photo_detail_comment_text);
		createTimeView = (TextView) view
				.findViewById(R.id.text_photo_detail_comment_createtime);
		replyButton = (ImageButton) view
				.findViewById(R.id.imagebtn_photo_detail_reply_comment);

		setListeners();

		initImageLoader();
	}

	private void setListeners() {
		replyButton.setOnClickListener(new CommentReplyClickListener(this));
		setOnLongClickListener(new CommentLongClickListener(this));
	}

	private void initImageLoader() {
		try {
			// The context doubles as the image worker provider; a context of any other type is
			// rethrown as a ClassCastException that names it.
			this.imageLoader = ((ImageWorkerWrapper) context)
					.getImageWorker();
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement interface of ImageWorkerWrapper");
		}
	}

	public void setOnReplyClickListener(OnClickListener listener) {
		this.replyClickListener = listener;
	}

	public void bindComment(Comment comment, User commentUser, User replyUser) {
		this.comment = comment;
		this.user = commentUser;

		// The loader and size are attached on every bind, before setUser, so the avatar has them
		// ready when it receives the user.
		avatarView.setImageLoader(imageLoader, avatarSize);
		avatarView.setUser(user, CenterType.UNDEFINED);
		
		userNameView.setUser(this.user, CenterType.UNDEFINED);
		// With a reply target, the text is a fixed label, then the replied-to user spec with a ":
		// " separator, then the comment text; without one, it is just the comment text.
		if (replyUser != null) {
			final SnsTextView.SnsTextSpec spec = new SnsTextView.SnsTextSpec(replyUser, CenterType.UNDEFINED, ": ");
			commentTextView.setSnsText("回复", spec, this.comment.getText());
		} else {
			commentTextView.setSnsText(this.comment.getText());
		}
		createTimeView.setText(DateUtils
				.toRelativeTime(this.comment.getCreateTime()));
	}
	
	public Comment getComment() {
		return this.comment;
	}
	
	public User getUser() {
		return this.user;
	}

}

/*
 * Author header for the photo detail screen: it shows the owner's avatar, name and the photo's
 * caption, plus a follow button whose selected state mirrors the user's hasFollowed flag. A tap
 * builds a FollowTask with an op chosen from that flag, and FollowButtonCallback updates the user,
 * the FeedChangeTracker and the button from the result. The context must implement
 * ImageWorkerWrapper and PhotoViewerHost, and bindUser must run before the follow button is
 * tapped, because the click reads the bound user.
 */
package com.norrirex.shaishai.ui.feed.viewer.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.follow.FollowCallback;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.feed.FeedChangeTracker;
import com.norrirex.shaishai.ui.feed.viewer.PhotoViewerHost;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class PhotoDetailUserView extends FrameLayout {

	private MaskAvatarView avatarView;
	private SnsTextView userNameView;
	private SnsTextView photoTextView;
	private ImageButton followButton;

	private PhotoViewerHost detailContext;
	private FeedChangeTracker feedManager;

	private User user;
	private Photo photo;
	private int avatarSize;

	private ImageWorker imageLoader;

	private Context context;
	private FollowButtonCallback followCallback;

	public PhotoDetailUserView(Context context) {
		super(context);
		initView(context, null);
	}

	public PhotoDetailUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public PhotoDetailUserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		this.avatarSize = getResources().getDimensionPixelSize(
				R.dimen.common_user_avatar_size);

		View view = LayoutInflater.from(context).inflate(
				R.layout.photo_detail_user, this, true);
		avatarView = (MaskAvatarView) view
				.findViewById(R.id.maskimage_photo_detail_user_avatar);
		userNameView = (SnsTextView) view
				.findViewById(R.id.text_photo_detail_user_name);
		photoTextView = (SnsTextView) view
				.findViewById(R.id.text_photo_detail_phototext);
		followButton = (ImageButton) view
				.findViewById(R.id.imagebtn_photo_detail_follow);

		followButton.setOnClickListener(new FollowClickListener());

		setPadding(0, 0, 0, 0);

		initDependencies();
	}

	/**
	 * Both user and photo are dereferenced here, so neither may be null.
	 */
	public void bindUser(User user, Photo photo) {
		this.user = user;
		this.photo = photo;

		userNameView.setUser(this.user, CenterType.MODEL);

		String photoText = this.photo.getText();
		// An empty or null caption hides the view and clears its text, so a reused view shows no
		// old caption.
		if (TextUtils.isEmpty(photoText)) {
			photoTextView.setVisibility(GONE);
			photoTextView.setSnsText("");
		} else {
			photoTextView.setVisibility(VISIBLE);
			photoTextView.setSnsText(photoText);
		}

		followButton.setSelected(this.user.isHasFollowed());

		avatarView.setUser(this.user, CenterType.MODEL);
	}
	
	public MaskAvatarView getUserAvatarView() {
		return this.avatarView;
	}

	private void initDependencies() {
		if (imageLoader == null) {
			try {
				this.imageLoader = ((ImageWorkerWrapper) context)
						.getImageWorker();
				// Unlike the comment row, the avatar gets its loader once here rather than on
				// every bind.
				avatarView.setImageLoader(imageLoader, avatarSize);
			} catch (ClassCastException e) {
				throw new ClassCastException(context.toString()
						+ " must implement interface of ImageWorkerWrapper");
			}
		}
		
		if (detailContext == null) {
			try {
				this.detailContext = (PhotoViewerHost) context;
				this.feedManager = detailContext.getFeedState();
			} catch (ClassCastException e) {
				throw new ClassCastException(context.toString()
						+ " must implement interface of PhotoDetailContext");
			}
		}
	}

	private class FollowClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (followCallback == null)
				followCallback = new FollowButtonCallback();

			FollowTask.FollowParams params = new FollowTask.FollowParams();
			// followerId carries the shown user's id, and op is chosen from the user's current
			// flag, not from the button state.
			params.followerId = user.getId();
			// 2 unfollows, 1 follows
			if (user.isHasFollowed()) {
				params.op = 2;
			} else {
				params.op = 1;
			}

			// Each tap runs a new task that reports to the single, lazily created callback.
			FollowTask task = new FollowTask(context, followCallback);
			task.execute(params);
		}
	}

	private class FollowButtonCallback extends FollowCallback {
		@Override
		public void onFollowed(FollowTask.FollowResult result) {
			if (user != null) {
				// The flag is set from the op echoed in the result, so the next tap sends the
				// opposite op; for example, op 1 marks the user followed, passes them to the feed
				// tracker and selects the button.
				user.setHasFollowed(result.op == 1);
				feedManager.addUser(user);				
			}

			followButton.setSelected(result.op == 1);

		}

		@Override
		public void onNotFollowed(FollowTask.FollowResult result) {
			// A negative result still aligns the button with the op in the result, but leaves the
			// user's flag untouched.
			followButton.setSelected(result.op == 1);
		}

		@Override
		public void onError(int error) {
			// An error only shows a toast; the button and user state stay as before.
			ToastUtils.showToastRes(context, R.string.operation_failed);
		}

	}

}

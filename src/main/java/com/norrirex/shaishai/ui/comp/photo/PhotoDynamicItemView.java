/*
 * Renders one photo post in a feed: the author, a follow button, the caption, the photo scaled to
 * a bound taken from the screen width, like and comment counts, comments, and either a kiss badge
 * or a hit-point panel. The context must implement ImageWorkerWrapper and PhotoViewerHost. bind()
 * shows only what the host already has cached and shows loading states otherwise;
 * loadEarliestComments() and loadMemeda() start the fetches. Follow, like and memeda results come
 * back through inner callbacks that update both the entities and the views.
 */
package com.norrirex.shaishai.ui.comp.photo;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.follow.FollowCallback;
import com.norrirex.shaishai.model.follow.FollowTask;
import com.norrirex.shaishai.model.gift.MemedaTask;
import com.norrirex.shaishai.model.comment.EarliestCommentsTask;
import com.norrirex.shaishai.model.like.LikeTask;
import com.norrirex.shaishai.model.like.LikeTaskCallback;
import com.norrirex.shaishai.ui.comp.misc.MaskAvatarView;
import com.norrirex.shaishai.ui.comp.snstext.SnsTextView;
import com.norrirex.shaishai.ui.feed.FeedActionType;
import com.norrirex.shaishai.ui.feed.viewer.PhotoViewerHost;
import com.norrirex.shaishai.ui.feed.viewer.board.PhotoHitPointTextView;
import com.norrirex.shaishai.ui.user.center.CenterType;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.ArrayUtils;
import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.ResultListener;
import com.jaldezo.toolkit.util.ViewAnimations;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

import java.util.ArrayList;

/**
 * 单张照片动态
 * 
 */
public class PhotoDynamicItemView extends LinearLayout {

	public static interface OnOperationListener {

		void onOperation(View view, FeedActionType actionType, Photo photo);
	}

	/**
	 * Comment rows reused across binds: position i always reuses the i-th view, and views are only
	 * ever appended to this cache.
	 */
	private ArrayList<SnsTextView> commentViews = new ArrayList<SnsTextView>();

	Photo photo;
	private User user;

	// data source
	private FollowResultCallback followCallback;
	LikeCallback likeCallback;

	// data provider
	private PhotoViewerHost host;

	/**
	 * Receives the result of every memeda task this view starts.
	 */
	private MemedaResultListener memedaListener;

	// preferences
	private int avatarSize;
	/**
	 * Pixel cap for the longer photo side, a multiple of 100 derived from the screen width.
	 */
	private int maxImageSide;

	OnOperationListener operationListener;

	// resources
	private ImageWorker imageWorker;
	private Resources resources;
	Context context;

	// views
	private MaskAvatarView avatarView;
	private SnsTextView nameView;
	private ImageButton followButton;
	private SnsTextView textView;
	private ImageView kissBadge;
	private PhotoHitPointTextView hitPointView;
	private ImageView photoView;
	private TextView createTimeView;

	private TextView likeCountView;
	private TextView commentCountView;

	ImageButton moreButton;
	private ViewGroup moreOpWrapper;
	ViewGroup moreOpPanel;

	ImageButton likeButton;
	private ImageButton commentButton;
	ImageButton shareButton;

	private ViewGroup commentWrapper;
	private ViewGroup commentPanel;
	private ViewGroup commentLoading;

	private TextView moreCommentView;

	public PhotoDynamicItemView(Context context) {
		super(context);
		initView(context, null);
	}

	public PhotoDynamicItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * Shared by both constructors. Host lookup and listener setup are skipped in the layout
	 * editor, where the context would fail the host casts.
	 */
	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		resources = context.getResources();
		avatarSize = resources
				.getDimensionPixelSize(R.dimen.common_user_avatar_size);
		View root = LayoutInflater.from(context).inflate(
				R.layout.photo_dynamic_item, this, true);
		setOrientation(HORIZONTAL);
		setBackgroundResource(R.drawable.offwhite_bg_line);
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10f, resources.getDisplayMetrics());
		setPadding(padding, padding, padding, padding);

		avatarView = (MaskAvatarView) root
				.findViewById(R.id.maskimage_photo_dynamic_model_avatar);
		nameView = (SnsTextView) root
				.findViewById(R.id.text_photo_dynamic_model_name);
		followButton = (ImageButton) root
				.findViewById(R.id.imagebtn_photo_dynamic_follow);

		textView = (SnsTextView) root
				.findViewById(R.id.text_photo_dynamic_photo_text);
		kissBadge = (ImageView) root
				.findViewById(R.id.image_photo_dynamic_kiss_badge);
		hitPointView = (PhotoHitPointTextView) root
				.findViewById(R.id.panel_photo_dynamic_hit_point);
		photoView = (ImageView) root
				.findViewById(R.id.image_photo_dynamic_photo);
		createTimeView = (TextView) root
				.findViewById(R.id.text_photo_dynamic_createtime);

		likeCountView = (TextView) root
				.findViewById(R.id.text_photo_dynamic_like_count);
		commentCountView = (TextView) root
				.findViewById(R.id.text_photo_dynamic_comment_count);

		moreButton = (ImageButton) root
				.findViewById(R.id.imagebtn_photo_dynamic_more_op);
		moreOpWrapper = (ViewGroup) root
				.findViewById(R.id.panel_photo_dynamic_more_op_wrapper);
		moreOpPanel = (ViewGroup) root
				.findViewById(R.id.panel_photo_dynamic_more_op);
		likeButton = (ImageButton) root
				.findViewById(R.id.imagebtn_photo_dynamic_like);
		commentButton = (ImageButton) root
				.findViewById(R.id.imagebtn_photo_dynamic_comment);
		shareButton = (ImageButton) root
				.findViewById(R.id.imagebtn_photo_dynamic_share);

		commentWrapper = (ViewGroup) root
				.findViewById(R.id.panel_photo_dynamic_comment_wrapper);
		commentPanel = (ViewGroup) root
				.findViewById(R.id.panel_photo_dynamic_comment);
		commentLoading = (ViewGroup) root
				.findViewById(R.id.panel_photo_dynamic_comment_loading);
		moreCommentView = (TextView) root
				.findViewById(R.id.text_photo_dynamic_more_comment);

		int screenWidth = DeviceUtil.getScreenSize(context).x;
		float sides = screenWidth / 200f;
		// For example, a 1080 px width gives sides = 5.4, ceil(5.3) = 6, so the cap is 600.
		// Subtracting 0.1 makes widths up to 20 px past a multiple of 200 round down: 1010 gives
		// ceil(4.95) = 5, so the cap is 500.
		maxImageSide = (int) Math.ceil(sides - 0.1f) * 100;

		if (!isInEditMode()) {
			memedaListener = new MemedaResultListener();
			initHost();
			setListeners();
		}
	}

	/**
	 * The listeners hold this view rather than a photo, so after a rebind they read the newly
	 * bound photo, as ImageClickListener does.
	 */
	private void setListeners() {
		followButton.setOnClickListener(new FollowClickListener());
		photoView.setOnClickListener(new ImageClickListener(this));
		photoView.setOnLongClickListener(new CommentLongClickListener(this));
		moreButton.setOnClickListener(new MoreOpClickListener(this));
		likeButton.setOnClickListener(new LikeClickListener(this));
		commentButton.setOnClickListener(new ReplyClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
		moreCommentView.setOnClickListener(new OpenPhotoClickListener(this));
	}

	/**
	 * Fails with a descriptive ClassCastException unless the context provides both the image
	 * worker and the host.
	 */
	private void initHost() {
		try {
			imageWorker = ((ImageWorkerWrapper) context).getImageWorker();
			host = (PhotoViewerHost) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement interface of ImageWorkerWrapper and PhotoViewerContext");
		}
	}

	public void showMoreOp() {
		ViewAnimations.showTranslateHorizontal(moreOpWrapper, moreOpPanel);
	}

	public void hideMoreOp() {
		ViewAnimations.hideTranslateHorizontal(moreOpWrapper, moreOpPanel);
	}

	public void setOnOperationClickListener(OnOperationListener listener) {
		operationListener = listener;
	}

	/**
	 * photo and user must be non-null, and the view must not be in edit mode. It resets the text,
	 * image size, counts, button states, comments and badge, so a recycled item shows nothing left
	 * from the previous photo.
	 */
	public void bind(Photo photo, User user) {
		this.photo = photo;
		this.user = user;

		avatarView.setImageLoader(imageWorker, avatarSize);

		avatarView.setUser(this.user, CenterType.MODEL);
		nameView.setUser(this.user, CenterType.MODEL);

		if (TextUtils.isEmpty(this.photo.getText())) {
			textView.setVisibility(View.GONE);
			// Clearing the text as well as hiding it drops any caption left from the previously
			// bound photo.
			textView.setText("");
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setSnsText(this.photo.getText());
		}

		// The longer side is capped at maxImageSide, and the other side is scaled to keep the
		// aspect ratio, rounded half up. For example, 1200x800 with a cap of 600 gives 600x400.
		// Smaller photos keep their size, and square ones take the else branch.
		int imageWidth = 0, imageHeight = 0;
		int w = photo.getWidth(), h = photo.getHeight();
		if (w > h) {
			imageWidth = Math.min(maxImageSide, w);
			imageHeight = (int) ((float) h * imageWidth / w + 0.5);
		} else {
			imageHeight = Math.min(maxImageSide, h);
			imageWidth = (int) ((float) w * imageHeight / h + 0.5);
		}
		ViewGroup.LayoutParams params = photoView.getLayoutParams();
		params.width = imageWidth;
		params.height = imageHeight;
		photoView.setLayoutParams(params);
		ImageHelper
				.loadPhotoWithCallback(imageWorker, photoView, this.photo,
						imageWidth, imageHeight, true, new PhotoImageLoadedListener(this));

		createTimeView.setText(DateUtils.toRelativeTime(this.photo
				.getCreatetime()));

		Photo.Counter counter = this.photo.getCounter();
		if (counter != null) {
			likeCountView.setText(counter.getLikeCount() + "");
			commentCountView.setText(counter.getCommentCount() + "");
		} else {
			likeCountView.setText("0");
			commentCountView.setText("0");
		}

		likeButton.setSelected(this.photo.isHasLiked());
		followButton.setSelected(this.user.isHasFollowed());

		// bind itself starts no task; fetching is left to loadEarliestComments and loadMemeda.
		refreshComments();
		refreshMemeda();
	}

	public void setDynamicType(int type) {
		switch (type) {
		case 1:
			followButton.setVisibility(View.GONE);
			break;
		case 2:
			followButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The host reports through a one-element array whether comments are cached. If not, the
	 * loading row shows; if so, the returned array is bound. Photos without comments hide the
	 * section without asking the host.
	 */
	private void refreshComments() {
		int photoId = photo.getId();
		if (!photo.hasComments()) {
			bindComments(null, 0);
			return;
		}
		boolean[] loaded = new boolean[1];
		Comment[] comments = host.getComments(photoId, loaded);
		if (!loaded[0]) {
			showCommentsLoading();
		} else {
			bindComments(comments, photo.getCommentCount());
		}
	}

	/**
	 * Starts fetching up to 10 earliest comments only when the photo has comments and the host has
	 * none loaded. A null task from the host means nothing is started.
	 */
	public final void loadEarliestComments() {
		int photoId = photo.getId();
		if (!photo.hasComments()) {
			return;
		}
		boolean[] loaded = new boolean[1];
		host.getComments(photoId, loaded);
		if (!loaded[0]) {
			EarliestCommentsTask task = host.loadComments(photoId,
					null);
			if (task != null) {
				EarliestCommentsTask.EarliestCommentsParams params = new EarliestCommentsTask.EarliestCommentsParams();
				params.photoId = photoId;
				// The same 10 appears in bindComments, where a total above 10 shows the
				// more-comments link.
				params.limit = 10;
				task.execute(params);
			}
		}
	}

	/**
	 * A photo with a kiss photo shows the badge without asking the host. Otherwise cached memeda
	 * is bound without animation, or the hit-point panel shows its loading state.
	 */
	private void refreshMemeda() {
		if (photo.getKissphoto() != null) {
			showKissBadge(false);
		} else {
			int photoId = photo.getId();
			boolean[] loaded = new boolean[1];
			Memeda memeda = host.getMemeda(photoId, loaded);
			if (!loaded[0]) {
				showHitPoint(false);
				hitPointView.showLoading();
			} else {
				bindMemeda(memeda, false);
			}
		}
	}

	/**
	 * Uses the same cache check as refreshMemeda; the task's result arrives through memedaListener
	 * and is bound with animation.
	 */
	public final void loadMemeda() {
		if (photo.getKissphoto() == null) {
			int photoId = photo.getId();
			boolean[] loaded = new boolean[1];
			host.getMemeda(photoId, loaded);
			if (!loaded[0]) {
				MemedaTask task = host.loadKissers(photoId, memedaListener);
				if (task != null) {
					task.execute(photoId);
				}
			}
		}
	}

	/**
	 * A positive kisser count switches to the kiss badge. A null memeda or zero kissers shows the
	 * hit-point panel and hands it the memeda, possibly null.
	 */
	private void bindMemeda(Memeda memeda, boolean needAnim) {
		if (memeda != null && memeda.getKisser() > 0) {
			showKissBadge(needAnim);
		} else {
			showHitPoint(needAnim);
			hitPointView.setMemeda(memeda);
		}
	}

	private void showCommentsLoading() {
		commentWrapper.setVisibility(View.VISIBLE);
		commentLoading.setVisibility(View.VISIBLE);
		commentPanel.setVisibility(View.GONE);
		moreCommentView.setVisibility(View.GONE);
	}

	/**
	 * count is the photo's total comment count and only drives the more-comments link. Rows are
	 * removed and re-added in order, reusing cached views by index. For example, 3 comments with 2
	 * cached rows reuse rows 0 and 1 and create row 2 with its own touch listener.
	 */
	private void bindComments(Comment[] comments, int count) {
		commentLoading.setVisibility(View.GONE);
		moreCommentView.setVisibility(View.GONE);

		if (ArrayUtils.isEmptyArray(comments)) {
			commentWrapper.setVisibility(View.GONE);
		} else {
			commentWrapper.setVisibility(View.VISIBLE);
			commentPanel.removeAllViews();
			commentPanel.setVisibility(View.VISIBLE);
			int shownCount = comments.length;
			int cachedViewCount = commentViews.size();
			if (count > 10) {
				moreCommentView.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < shownCount; ++i) {
				Comment comment = comments[i];
				User sender = host.getUser(comment.getUserId());
				User receiver = null;
				int replyId = comment.getReplyUserId();
				// A reply user id above zero renders as sender, the "回复" literal, receiver, then
				// the text. Otherwise the row is the sender followed by ": " and the text.
				if (replyId > 0) {
					receiver = host.getUser(replyId);
				}
				SnsTextView view;
				if (i < cachedViewCount) {
					view = commentViews.get(i);
				} else {
					view = new SnsTextView(context);
					CommentTouchListener listener = new CommentTouchListener(
							this, new TranslucentBackgroundRunnable(this, view), comment);
					view.setOnLinkTouchListener(listener);
					commentViews.add(view);
				}
				if (receiver == null) {
					view.setSnsText(
							new SnsTextView.SnsTextSpec(sender, CenterType.UNDEFINED, ": "),
							comment.getText());
				} else {
					view.setSnsText(new SnsTextView.SnsTextSpec(sender,
							CenterType.UNDEFINED), "回复", new SnsTextView.SnsTextSpec(
							receiver, CenterType.UNDEFINED, ": "),
							comment.getText());
				}
				view.setTag(comment);
				commentPanel.addView(view);
			}
		}
	}

	/**
	 * Without animation the badge becomes INVISIBLE, keeping its layout space; with animation the
	 * two views cross-fade. showKissBadge does the reverse.
	 */
	private void showHitPoint(boolean needAnim) {
		if (!needAnim) {
			kissBadge.setVisibility(View.INVISIBLE);
			hitPointView.setVisibility(View.VISIBLE);
		} else {
			ViewAnimations.fadeIn(hitPointView, hitPointView);
			ViewAnimations.fadeOut(kissBadge, kissBadge);
		}
	}

	private void showKissBadge(boolean needAnim) {
		if (!needAnim) {
			kissBadge.setVisibility(View.VISIBLE);
			hitPointView.setVisibility(View.INVISIBLE);
		} else {
			ViewAnimations.fadeIn(kissBadge, kissBadge);
			ViewAnimations.fadeOut(hitPointView, hitPointView);
		}
	}

	/**
	 * Requests op 2 when the user is already followed and op 1 otherwise; the shared result
	 * callback is created on the first click.
	 */
	private class FollowClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (followCallback == null) {
				followCallback = new FollowResultCallback();
			}
			FollowTask.FollowParams params = new FollowTask.FollowParams();
			params.followerId = user.getId();
			if (user.isHasFollowed()) {
				params.op = 2;
			} else {
				params.op = 1;
			}
			FollowTask task = new FollowTask(context, followCallback);
			task.execute(params);
		}
	}

	/**
	 * The button state follows result.op rather than the request, with op 1 meaning selected. Only
	 * onFollowed writes the flag back to the user, and errors only show a toast.
	 */
	private class FollowResultCallback extends FollowCallback {

		@Override
		public void onFollowed(FollowTask.FollowResult result) {
			if (user != null) {
				user.setHasFollowed(result.op == 1);
			}
			followButton.setSelected(result.op == 1);
		}

		@Override
		public void onNotFollowed(FollowTask.FollowResult result) {
			followButton.setSelected(result.op == 1);
		}

		@Override
		public void onError(int err) {
			ToastUtils.showToastRes(context, R.string.operation_failed);
		}
	}

	/**
	 * onData marks the photo liked and copies the returned count into the counter when one exists.
	 * onEmpty only selects the button and leaves the counts as they are.
	 */
	class LikeCallback extends LikeTaskCallback {

		@Override
		public void onData(LikeTask.LikeResult result) {
			photo.setHasLiked(true);
			Photo.Counter counter = photo.getCounter();
			if (counter != null) {
				counter.setLikeCount(result.count);
				photo.setCounter(counter);
			}
			likeButton.setSelected(true);
			// The count text is updated even when the photo has no counter object.
			likeCountView.setText(result.count + "");
		}

		@Override
		public void onEmpty(LikeTask.LikeResult result) {
			likeButton.setSelected(true);
		}

	}

	/**
	 * Drops null results and results for another photo, since the view may have been rebound while
	 * the task ran. The cached flag is ignored.
	 */
	private class MemedaResultListener implements
			ResultListener<MemedaTask.MemedaResult> {

		@Override
		public void onResult(MemedaTask.MemedaResult result, boolean cached) {
			if (result == null || result.photoid != photo.getId()) {
				return;
			}
			Memeda memeda = result.memeda;
			bindMemeda(memeda, true);
		}
	}
}

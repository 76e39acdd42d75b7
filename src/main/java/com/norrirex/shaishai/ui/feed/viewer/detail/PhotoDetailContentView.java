/*
 * Main photo block of the detail screen: it sizes and loads the photo, shows creation time and
 * like and comment counts, and switches between a hit-point panel and a kisser badge. bindPhoto
 * drives everything: it stores the photo, then refreshMemeda either uses memeda from the
 * PhotoViewerHost or starts a MemedaTask whose callback feeds the same setMemeda path. Like, share
 * and image taps go to listener classes that read package-private fields, and a successful like
 * updates the photo and hands it to the FeedChangeTracker. The context must implement both
 * ImageWorkerWrapper and PhotoViewerHost.
 */
package com.norrirex.shaishai.ui.feed.viewer.detail;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.gift.MemedaTask;
import com.norrirex.shaishai.model.like.LikeTask;
import com.norrirex.shaishai.model.like.LikeTaskCallback;
import com.norrirex.shaishai.ui.LayoutParamsUtil;
import com.norrirex.shaishai.ui.feed.FeedChangeTracker;
import com.norrirex.shaishai.ui.feed.viewer.MemedaOwnership;
import com.norrirex.shaishai.ui.feed.viewer.PhotoDetailView;
import com.norrirex.shaishai.ui.feed.viewer.PhotoViewerHost;
import com.norrirex.shaishai.ui.feed.viewer.board.PhotoHitPointTextView;
import com.norrirex.shaishai.ui.feed.viewer.board.PhotoKisserBadgeView;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;
import com.jaldezo.toolkit.util.ResultListener;
import com.jaldezo.toolkit.util.ViewAnimations;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;

public class PhotoDetailContentView extends LinearLayout {

	private ImageView photoImage;
	private TextView createTimeView;
	private TextView likeCountView;
	private TextView commentCountView;

	private PhotoViewerHost detailContext;
	private FeedChangeTracker feedManager;
	private ImageWorker imageLoader;

	/**
	 * Package-private so that LikeClickListener can read its selected state, which tracks the
	 * photo's hasLiked flag.
	 */
	ViewGroup likePanel;
	private ViewGroup sharePanel;
	private PhotoHitPointTextView hitPointView;
	private PhotoKisserBadgeView kisserBadgeView;

	PhotoDetailView.OnPhotoDetailClickListener photoDetailClickListener;

	Photo photo;

	Context context;
	LikeCallback likeCallback;
	private MemedaLoadCallback memedaCallback;

	public PhotoDetailContentView(Context context) {
		super(context);
		initView(context, null);
	}

	public PhotoDetailContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;

		View view = LayoutInflater.from(context).inflate(
				R.layout.photo_detail_content, this, true);

		LayoutParamsUtil.setMatchWidthWrapHeight(this);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0, 0, 0, 0);

		photoImage = (ImageView) view.findViewById(R.id.image_photo_detail);
		createTimeView = (TextView) view
				.findViewById(R.id.text_photo_detail_createtime);
		likeCountView = (TextView) view
				.findViewById(R.id.text_photo_detail_like_count);
		commentCountView = (TextView) view
				.findViewById(R.id.text_photo_detail_comment_count);
		likePanel = (ViewGroup) view.findViewById(R.id.panel_photo_detail_like);
		sharePanel = (ViewGroup) view
				.findViewById(R.id.panel_photo_detail_share);
		hitPointView = (PhotoHitPointTextView) view
				.findViewById(R.id.panel_photo_detail_hit_point);
		kisserBadgeView = (PhotoKisserBadgeView) view
				.findViewById(R.id.panel_photo_detail_kisser_badge);

		initDependencies();
		setListeners();
	}

	private void setListeners() {
		likePanel.setOnClickListener(new LikeClickListener(this));
		sharePanel.setOnClickListener(new ShareClickListener(this));
		photoImage.setOnClickListener(new ImageClickListener(this));
	}

	private void initDependencies() {
		if (imageLoader == null) {
			try {
				this.imageLoader = ((ImageWorkerWrapper) context)
						.getImageWorker();
			} catch (ClassCastException e) {
				throw new ClassCastException(context.toString()
						+ " must implement interface of ImageWorkerWrapper");
			}
		}

		if (detailContext == null) {
			try {
				// The host also supplies the feed tracker, screen size, memeda, users and
				// kisser-loading tasks used below; a context of the wrong type fails here, during
				// construction.
				this.detailContext = (PhotoViewerHost) context;
				this.feedManager = detailContext.getFeedState();
			} catch (ClassCastException e) {
				throw new ClassCastException(context.toString()
						+ " must implement interface of PhotoDetailContext");
			}
		}
	}

	public void setOnPhotoDetailClickListener(
			PhotoDetailView.OnPhotoDetailClickListener listener) {
		this.photoDetailClickListener = listener;
	}

	public void bindPhoto(Photo photo, int parentWidth, int parentHeight) {
		if (photo == null) {
			throw new NullPointerException("Param of photo can not be null");
		}
		// Only one of the two sizes needs to be positive; a missing one is derived from the
		// photo's own aspect ratio below.
		if (parentWidth <= 0 && parentHeight <= 0) {
			throw new IllegalArgumentException(
					"either params of width or height should be greater than 0");
		}

		this.photo = photo;

		int realWidth = this.photo.getWidth();
		int realHeight = this.photo.getHeight();

		if (parentWidth > 0 && parentHeight <= 0) {
			if (realWidth > 0) {
				// Example: parentWidth 1080 and an 800x600 photo give 1080 / 800 * 600 = 810; a
				// photo width of 0 sets the height to 0 instead of dividing by it.
				parentHeight = (int) ((float) parentWidth / realWidth * this.photo
						.getHeight());
			} else {
				parentHeight = 0;
			}
		} else if (parentHeight > 0 && parentWidth <= 0) {
			if (realHeight > 0) {
				// Example: parentHeight 900 and a 600x1200 photo give 600 * (900 / 1200) = 450;
				// when both sizes are positive, they are used unchanged.
				parentWidth = (int) (this.photo.getWidth() * ((float) parentHeight / realHeight));
			} else {
				parentWidth = 0;
			}
		}

		final ViewGroup.LayoutParams layoutParams = photoImage
				.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = parentWidth;
			layoutParams.height = parentHeight;
			photoImage.setLayoutParams(layoutParams);
		}
		
		// The screen dimensions, not the view size just computed, are passed as the load size.
		final Point wh = detailContext.getScreenSize();
		ImageHelper.loadPhotoSized(imageLoader, photoImage, this.photo, wh.x, wh.y, false);

		likePanel.setSelected(photo.isHasLiked());
		createTimeView.setText(DateUtils.toRelativeTime(this.photo
				.getCreatetime()));

		final Photo.Counter photoCounter = this.photo.getCounter();
		if (photoCounter != null) {
			likeCountView.setText(photoCounter.getLikeCount() + "");
			commentCountView.setText(photoCounter.getCommentCount() + "");
		}

		refreshMemeda();
	}

	private void refreshMemeda() {
		// A photo that carries a KissPhoto goes straight to the kisser badge; otherwise the
		// hit-point panel is shown and memeda is looked up.
		final Photo.KissPhoto kissPhoto = photo.getKissphoto();
		if (kissPhoto != null) {
			showKisserUser(kissPhoto.getKisser(), true);
		} else {
			hitPointView.setVisibility(VISIBLE);

			int photoId = photo.getId();
			// One-element out-parameter: when it stays false, the panel switches instantly to its
			// loading view and a MemedaTask is started; when true, the returned memeda, possibly
			// null, is applied at once.
			final boolean[] result = new boolean[1];
			Memeda memeda = detailContext.getMemeda(photoId,
					result);
			if (!result[0]) {
				showHitPoint(false);
				hitPointView.showLoading();

				if (memedaCallback == null)
					memedaCallback = new MemedaLoadCallback();

				// The host may return null, and then no request is executed here.
				MemedaTask task = detailContext.loadKissers(photoId, memedaCallback);
				if (task != null) {
					task.execute(photoId);
				}
			} else {
				setMemeda(memeda);
			}
		}
	}

	private void showLikedKisser() {
		showKisserBadge(true);
		kisserBadgeView.playKissAnimation();
	}

	private void showKisserUser(int kisserId, boolean async) {
		showKisserBadge(async);
		User kisser = detailContext.getUser(kisserId);
		// The badge is shown even when the host has no user for this id; only the name is skipped.
		if (kisser != null) {
			kisserBadgeView.setKisserName(kisser.getName());
		}
	}

	private void setMemeda(Memeda memeda) {
		// A positive kisser id selects the badge, with the kiss animation when
		// MemedaOwnership.isOwnMemeda matches; a null memeda or a kisser id of 0 or less falls
		// back to the hit-point panel, which receives the memeda as is.
		if (memeda != null && memeda.getKisser() > 0) {
			if (MemedaOwnership.isOwnMemeda(photo, memeda)) {
				showLikedKisser();
			} else {
				showKisserUser(memeda.getKisser(), true);
			}
		} else {
			showHitPoint(true);
			hitPointView.setMemeda(memeda);
		}
	}

	private void showHitPoint(boolean async) {
		// The non-async path swaps visibility instantly, while the async path cross-fades the two
		// views.
		if (!async) {
			kisserBadgeView.setVisibility(INVISIBLE);
			hitPointView.setVisibility(VISIBLE);
		} else {
			ViewAnimations.fadeIn(hitPointView, hitPointView);
			ViewAnimations.fadeOut(kisserBadgeView, kisserBadgeView);
		}
	}

	private void showKisserBadge(boolean async) {
		if (!async) {
			kisserBadgeView.setVisibility(VISIBLE);
			hitPointView.setVisibility(INVISIBLE);
		} else {
			ViewAnimations.fadeIn(kisserBadgeView, kisserBadgeView);
			ViewAnimations.fadeOut(hitPointView, hitPointView);
		}
	}

	private class MemedaLoadCallback implements
			ResultListener<MemedaTask.MemedaResult> {

		@Override
		public void onResult(MemedaTask.MemedaResult result, boolean isLoading) {
			// A null result is ignored and isLoading is not consulted, so every non-null result
			// goes through setMemeda.
			if (result != null) {
				Memeda memeda = result.memeda;
				setMemeda(memeda);
			}

		}

	}

	class LikeCallback extends LikeTaskCallback {
		@Override
		public void onData(LikeTask.LikeResult result) {
			// The local photo is marked liked and its count is set from the response before the
			// photo is handed to the feed tracker.
			photo.setHasLiked(true);
			Photo.Counter counter = photo.getCounter();
			if (counter != null) {
				counter.setLikeCount(result.count);
				photo.setCounter(counter);
			}

			feedManager.addPhoto(photo);

			likePanel.setSelected(true);
			likeCountView.setText("" + result.count);
		}

		@Override
		public void onEmpty(LikeTask.LikeResult result) {
			// An empty result still marks the panel selected, which blocks further like taps, but
			// leaves the count text and the photo unchanged.
			likePanel.setSelected(true);
		}
	}

}

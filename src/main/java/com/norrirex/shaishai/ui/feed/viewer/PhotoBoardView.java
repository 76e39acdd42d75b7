/*
 * Displays one full-screen photo with a gift overlay, which is either a hit-point meter or a badge
 * naming the kisser. showPhoto loads the image through the Context's ImageWorker and then calls
 * refreshKissState, which uses the host's stored kiss or memeda data, or starts a MemedaTask that
 * answers through MemedaCallback. A draggable loot icon, when tapped, maps its centre into photo
 * pixel coordinates and sends a KissNotifyTask. The reply arrives in KissPhotoCallback, which
 * stores the kiss on the photo and reloads the image. showPhoto and refreshKissState call the host
 * without a null check, so the Context must implement PhotoViewerHost.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.polites.android.GestureImageView;
import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.gift.MemedaTask;
import com.norrirex.shaishai.model.like.KissNotifyTask;
import com.norrirex.shaishai.ui.LayoutParamsUtil;
import com.norrirex.shaishai.ui.feed.viewer.board.PhotoHitPointView;
import com.norrirex.shaishai.ui.feed.viewer.board.PhotoKisserBadgeView;
import com.norrirex.shaishai.util.ImageHelper;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.ResultListener;
import com.jaldezo.toolkit.util.ViewAnimations;
import com.jaldezo.toolkit.util.image.ImageDecoder;
import com.jaldezo.toolkit.util.image.ImageWorker;
import com.jaldezo.toolkit.util.image.ImageWorkerWrapper;
import com.jaldezo.toolkit.util.image.RecyclingImageView;

public class PhotoBoardView extends RelativeLayout {
	private Context context;
	private Resources resources;
	private PhotoViewerHost host;
	private ViewGroup boardContainer;
	private ImageWorker imageLoader;
	private PhotoHitPointView hitPointView;
	private PhotoKisserBadgeView kisserBadge;
	/**
	 * Prefix joined with the photo's formatted string to build the kiss image URL; read from
	 * resources in init.
	 */
	private String cdnUrl = "";
	private Handler handler;
	/**
	 * Null until showPhoto runs; refreshKissState and the loot tap both read it.
	 */
	Photo photo = null;
	private ImageView lootView;
	/**
	 * Resting bottom margin of the loot icon. hideLoot and showLoot restore it, together with a
	 * zero left margin, which undoes any drag.
	 */
	private int lootBottomMargin = 0;
	private ImageView lootAnimView;
	/**
	 * Holds the photo's id, not a list position; it is the key used in host callbacks and in the
	 * kiss request.
	 */
	private int photoIndex = 0;
	private ImageWorker.ImageLoadListener imageListener;
	PhotoBoardView.OnPhotoBoardClickListener clickListener;
	private MemedaCallback memedaCallback;
	private PhotoBoardView.KissPhotoCallback kissCallback;
	
    /**
     * When a kiss reply arrives, this stores it on the photo, shows the progress bar and loads the
     * image from cdnUrl plus the photo's formatted string, at screen size, into transferView. A
     * null reply leaves the board unchanged, and the image load is skipped when there is no loader
     * or the URL part is empty.
     */
    class KissPhotoCallback implements ResultListener<Photo.KissPhoto>{
    	final PhotoBoardView board = PhotoBoardView.this;

    	@Override
    	public void onResult(Photo.KissPhoto kiss, boolean fromCache) {
    		if(kiss!=null){
    			photo.setKissphoto(kiss);
    			String photoUrl = photo.toFormattedString();
    			if (imageLoader != null && !TextUtils.isEmpty(photoUrl)) {
    				progressBar.setVisibility(View.VISIBLE);
    				Point pt = host.getScreenSize();
    				ImageDecoder.ImageRequest imageRequest = new ImageDecoder.ImageRequest(cdnUrl + photoUrl, pt.x, pt.y);
    				imageLoader.loadImage(imageRequest, transferView, new CellImageLoadListener(this));
    			}
    		}
    	}
    }
    
    /**
     * Shows a fetched memeda with animation. A null result leaves the meter in its loading state.
     */
    private class MemedaCallback implements ResultListener<MemedaTask.MemedaResult>{
    	@Override
    	public void onResult(MemedaTask.MemedaResult result, boolean fromCache) {
    		if (result != null) {
    			Memeda memeda = result.memeda;
    			showMemeda(memeda, true);
    		}
    	}
    }

    GestureImageView photoView;
    ProgressBar progressBar;
    RecyclingImageView transferView;
    
	public enum ViewMode {
		BOARD
	}
	
	public interface OnPhotoBoardClickListener {
		void onBoardClick(View view, ViewMode mode, Photo photo);
	}
	
	public PhotoBoardView(Context context) {
		super(context);
		init(context, null);
	}

	public PhotoBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PhotoBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		this.resources = context.getResources();
		this.cdnUrl = resources.getString(R.string.image_cdn_url);
		this.handler = new Handler();
		lootBottomMargin = getResources().getDimensionPixelSize(R.dimen.memeda_loot_bottom_margin);
		this.imageListener = new BoardImageLoadListener(this);
		this.memedaCallback = new MemedaCallback();
		this.kissCallback = new KissPhotoCallback();

		LayoutInflater inflater = LayoutInflater.from(context);
		// With a root given and attach set to true, inflate returns the root, so boardContainer is
		// this view itself.
		boardContainer = (ViewGroup) inflater.inflate(
				R.layout.photo_board_fragment, this, true);
		LayoutParamsUtil.setMatchParent(this);
		setBackgroundColor(getResources().getColor(R.color.global_background));

		transferView = (RecyclingImageView) boardContainer
				.findViewById(R.id.image_photo_board_transfer_view);
		progressBar = (ProgressBar) boardContainer
				.findViewById(R.id.progress_photo_board_memeda_kissed);
		
		photoView = (GestureImageView) boardContainer
				.findViewById(R.id.image_photo_board_view);
		kisserBadge = (PhotoKisserBadgeView) boardContainer
				.findViewById(R.id.panel_photo_board_kisser_badge);
		hitPointView = (PhotoHitPointView) boardContainer
				.findViewById(R.id.panel_photo_hit_point_view);
		lootView = (ImageView) boardContainer
				.findViewById(R.id.image_photo_board_memeda_loot);
		lootAnimView = (ImageView) boardContainer
				.findViewById(R.id.image_photo_board_memeda_loot_anim);

		// Runs last because setupLootTouch needs lootView and photoView to be found first.
		attachHost();
		setupLootTouch();
	}

	private void attachHost() {
		if (context instanceof ImageWorkerWrapper) {
			imageLoader = ((ImageWorkerWrapper) context).getImageWorker();
			imageLoader.setLoadingImage((Bitmap) null);
			imageLoader.setFadeIn(false);
		}
		if (context instanceof PhotoViewerHost) {
			host = (PhotoViewerHost) context;
		}
	}

	private void setupLootTouch() {
		PhotoBoardView.LootTouchListener l = new LootTouchListener();
		lootView.setOnTouchListener(l);
		lootView.setOnClickListener(l);
		photoView.setGestureImageViewListener(new BoardScaleListener(this));
	}

	public PhotoHitPointView getHitPointView(){
		return hitPointView;
	}
	
	public void showPhoto(Photo data, Drawable transferDrawable) {
		photo = data;
		photoIndex = data.getId();

		progressBar.setVisibility(View.VISIBLE);
		// If a drawable is given, it is shown centred in transferView while the full bitmap loads
		// at screen size.
		if (transferDrawable != null) {
			transferView.setVisibility(View.VISIBLE);
			transferView.setScaleType(ImageView.ScaleType.CENTER);
			transferView.setImageDrawable(transferDrawable);
		}

		Point displaySize = host.getScreenSize();
		ImageHelper.loadPhotoBitmap(imageLoader, photoView, photo,
				displaySize.x, displaySize.y, false, imageListener);
		photoView.setOnClickListener(new BoardClickListener(this));
		// Must come after photo is assigned above, because refreshKissState reads it.
		refreshKissState();
	}
	
	public void setOnPhotoBoardClickListener(
			PhotoBoardView.OnPhotoBoardClickListener listener) {
		clickListener = listener;
	}
	
	public void refreshKissState() {
		Photo.KissPhoto kiss = photo.getKissphoto();
		// A kiss already stored on the photo shows the kisser badge without animation and reports
		// onGiftFailed. Otherwise the host's memeda cache decides what is shown.
		if (kiss != null) {
			showKisser(kiss.getKisser(), false);
			host.onGiftFailed(photoIndex);
		} else {
			int photoId = photo.getId();
			// This one-element array acts as an out parameter. A cache hit that holds null still
			// counts as found, and showMemeda then shows the unknown state.
			boolean[] hasMemeda = new boolean[1];
			Memeda memeda = host.getMemeda(photoId, hasMemeda);
			if (!hasMemeda[0]) {
				showHitPoint(false);
				hitPointView.showLoading();
				MemedaTask memedaTask = host.loadKissers(photoId,
						memedaCallback);
				// If the host returns no task, nothing is started and the meter keeps its loading
				// look.
				if (memedaTask != null) {
					memedaTask.execute(Integer.valueOf(photoId));
				}
			} else {
				showMemeda(memeda, false);
			}
		}
	}
	
	private void showKissedBadge() {
		showKissBadge(true);
		kisserBadge.playKissAnimation();
	}

	/**
	 * The second argument is only the animation flag passed to showKissBadge. The name is set only
	 * when the host knows the user.
	 */
	private void showKisser(int kisserId, boolean animListener) {
		showKissBadge(animListener);
		User userInfo = host.getUser(kisserId);
		if (userInfo != null) {
			kisserBadge.setKisserName(userInfo.getName());
		}
	}
	
	public void showMemeda(Memeda memeda, boolean animated) {
		// A missing memeda or a kisser id of 0 or less means the photo is still open: the meter
		// shows score over max, or the unknown state, and onGiftSent is reported. A positive
		// kisser id switches to the badge and reports onGiftFailed. The kiss animation plays only
		// when MemedaOwnership.isOwnMemeda accepts the memeda; otherwise the kisser's name is
		// shown.
		if (memeda == null || memeda.getKisser() <= 0) {
			showHitPoint(animated);
			if (memeda != null) {
				hitPointView.setHitPoint(memeda.getScore(), memeda.getMaxScore(),
						animated);
			} else {
				hitPointView.showUnknown();
			}
			host.onGiftSent(photoIndex);
		} else {
			if (MemedaOwnership.isOwnMemeda(photo, memeda)) {
				showKissedBadge();
			} else {
				showKisser(memeda.getKisser(), animated);
			}
			host.onGiftFailed(photoIndex);
		}
	}

	/**
	 * Makes the meter visible and the badge invisible, either instantly or with fades;
	 * showKissBadge does the reverse.
	 */
	private void showHitPoint(boolean animated) {
		if (!animated) {
			kisserBadge.setVisibility(View.INVISIBLE);
			hitPointView.setVisibility(View.VISIBLE);
		} else {
			ViewAnimations.fadeIn(hitPointView, hitPointView);
			ViewAnimations.fadeOut(kisserBadge, kisserBadge);
		}
	}

	private void showKissBadge(boolean animated) {
		if (!animated) {
			kisserBadge.setVisibility(View.VISIBLE);
			hitPointView.setVisibility(View.INVISIBLE);
		} else {
			ViewAnimations.fadeIn(kisserBadge, kisserBadge);
			ViewAnimations.fadeOut(hitPointView, hitPointView);
		}
	}

	/**
	 * Both hideLoot and showLoot first return the icon to its resting spot, then change the
	 * visibility of the icon and its animation view.
	 */
	public void hideLoot() {
		RelativeLayout.LayoutParams lootParams = (RelativeLayout.LayoutParams) lootView
				.getLayoutParams();
		lootParams.bottomMargin = lootBottomMargin;
		lootParams.leftMargin = 0;
		lootView.setLayoutParams(lootParams);
		lootView.setVisibility(View.INVISIBLE);
		lootAnimView.setVisibility(View.INVISIBLE);
	}
	
	public void showLoot() {
		RelativeLayout.LayoutParams lootParams = (RelativeLayout.LayoutParams) lootView
				.getLayoutParams();
		lootParams.bottomMargin = lootBottomMargin;
		lootParams.leftMargin = 0;
		lootView.setLayoutParams(lootParams);
		lootView.setVisibility(View.VISIBLE);
		lootAnimView.setVisibility(View.VISIBLE);
	}
	
	public int getMemedaLootBottomMargin(){
		return lootBottomMargin;
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the drawables and cancels pending loads on detach, so a finished load is not
		// applied to a view that has left the window.
		if (photoView != null) {
			photoView.setImageDrawable(null);
		}
		if (transferView != null) {
			transferView.setImageDrawable(null);
		}
		ImageWorker.cancelWork(photoView);
		ImageWorker.cancelWork(transferView);
	}
	
	public Photo getCurrentPhoto(){
		return photo;
	}

	public void resetImage(){
		if(photoView!=null){
			photoView.setPadding(0,0,0,0);
			photoView.reset();
		}
	}
	
	/**
	 * Moves the loot icon by changing its margins and decides whether the touch counts as a click.
	 * onTouch returns false, so the view's normal click handling still calls onClick, which acts
	 * only if isClick survived ACTION_UP.
	 */
	class LootTouchListener implements View.OnClickListener , View.OnTouchListener{
		private int startLeftMargin;
		private int startBottomMargin;
		private float moveRawX;
		private float moveRawY;
		private float downRawX;
		private float downRawY;
		private long downTime;
		private boolean isClick;
		private int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		private int longPressTimeout = ViewConfiguration.getLongPressTimeout();

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Set to true on every event; only ACTION_UP can clear it, so onClick sees the verdict
			// of the gesture that just ended.
			isClick = true;
			switch (MotionEventCompat.getActionMasked(event)) {
			case MotionEvent.ACTION_DOWN:
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				downTime = System.currentTimeMillis();
				// Keeps ancestors from intercepting the drag until UP or CANCEL releases them.
				lootView.getParent().requestDisallowInterceptTouchEvent(true);
				RelativeLayout.LayoutParams lootParams = (RelativeLayout.LayoutParams) lootView
						.getLayoutParams();
				startLeftMargin = lootParams.leftMargin;
				startBottomMargin = lootParams.bottomMargin;
				// The frame animation is hidden while dragging and shown again on UP or CANCEL.
				lootAnimView.setVisibility(View.INVISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				moveRawX = event.getRawX();
				moveRawY = event.getRawY();
				float deltaX = moveRawX - downRawX;
				float deltaY = moveRawY - downRawY;
				RelativeLayout.LayoutParams lootParams0 = (RelativeLayout.LayoutParams) lootView
						.getLayoutParams();
				// Margins are measured from where the drag started, and adding 0.5 before
				// truncating rounds the value. For example, a start left margin of 0 and deltaX of
				// 30.4 give 30.
				int newLeftMargin = (int) (startLeftMargin + deltaX + 0.5);
				// The bottom margin grows as the finger moves up, because deltaY is negative then.
				int newBottomMargin = (int) (startBottomMargin - deltaY + 0.5);
				// The left margin may go up to half the free width either way. For example, a
				// container 720 wide and an icon 120 wide allow an absolute margin under 300.
				int maxLeftMargin = (boardContainer.getWidth() - lootView.getWidth())/2;
				// A move past a limit leaves that axis unchanged rather than clamping it to the
				// edge.
				if (Math.abs(newLeftMargin) < maxLeftMargin ) {
					lootParams0.leftMargin = newLeftMargin;
				}
				// The bottom margin must stay within 0 and the container height minus the icon
				// height.
				int maxBottomMargin = boardContainer.getHeight() - lootView.getHeight();
				if (newBottomMargin >= 0 && newBottomMargin <= maxBottomMargin) {
					lootParams0.bottomMargin = newBottomMargin;
				}
				lootView.setLayoutParams(lootParams0);
				break;
			case MotionEvent.ACTION_UP:
				lootView.getParent().requestDisallowInterceptTouchEvent(false);
				lootAnimView.setVisibility(View.VISIBLE);
				long pressTime = System.currentTimeMillis() - downTime;
				int xm = (int) Math.abs(event.getRawX() - downRawX);
				int ym = (int) Math.abs(event.getRawY() - downRawY);
				// A long press, or movement past slop on either axis, is not a click.
				if (pressTime >= longPressTimeout
						|| (xm >= touchSlop || ym >= touchSlop)) {
					isClick = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				lootView.getParent().requestDisallowInterceptTouchEvent(false);
				lootAnimView.setVisibility(View.VISIBLE);
				break;
			}
			return false;
		}

		@Override
		public void onClick(View v) {
			if (isClick) {
				// Maps the icon centre into photo pixels. offsetX is the distance from the scaled
				// image's left edge to the icon centre, and dividing by displayed pixels per photo
				// pixel gives the coordinate. For example: scaled width 1000, centre at 500, icon
				// centre at 250, image 500 at scale 2, photo width 1000. Then offsetX = 500 - 250
				// = 250, the ratio is 1, and pointX is 250.
				int lootCenterX = lootView.getLeft() + lootView.getWidth()/2;
				int lootCenterY = lootView.getTop() + lootView.getHeight()/2;
				float scale = photoView.getScale();
				float photoWidth = photoView.getScaledWidth();
				float photoHeight = photoView.getScaledHeight();
				int imageWidth = photoView.getImageWidth();
				int imageHeight = photoView.getImageHeight();
				PointF center = photoView.getPosition();
				float offsetX = photoWidth/2 - (center.x-lootCenterX); 
				float offsetY = photoHeight/2 - (center.y-lootCenterY); 
				int pointX =Math.round(offsetX/(imageWidth*scale/photo.getWidth()));
				int pointY =Math.round(offsetY/(imageHeight*scale/photo.getHeight()));
				// A point off the photo shows a toast and sends nothing.
				if (pointX < 0 || pointY < 0 || pointX > photo.getWidth() || pointY > photo.getHeight()) {
					ToastUtils.showToastRes(context, R.string.memeda_failed_out_of_position);
				} else {
					// The host may return no task; then no request is sent, but the animations
					// below still play.
					KissNotifyTask task = host.loadKissPhoto(photoIndex, kissCallback);
					if (task != null) {
						KissNotifyTask.KissNotifyParams params = new KissNotifyTask.KissNotifyParams();
						params.photoId = photoIndex;  
						params.pointX = pointX;
						params.pointY = pointY;
						task.execute(params);
					}					
					
					Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.memeda_loot_scale);
					// When the scale animation ends, the frame animation starts, through
					// LootScaleAnimationListener.
					scaleAnim.setAnimationListener(new LootScaleAnimationListener());
					lootView.startAnimation(scaleAnim);
					AnimationDrawable animDrawable = (AnimationDrawable)lootAnimView.getDrawable(); 
					animDrawable.stop();
					lootAnimView.setVisibility(INVISIBLE);
					// Returns the loot icon to its resting spot on the board the host reports as
					// current.
					if(host != null && host.getBoard()!=null){
						host.getBoard().showLoot();
					}
				}
			}
		}
	
		class LootScaleAnimationListener implements Animation.AnimationListener{
			
			@Override
			public void onAnimationEnd(Animation animation) {
				startLootAnim();
			}
			
			public void startLootAnim(){
				AnimationDrawable animDrawable = (AnimationDrawable)lootAnimView.getDrawable();
				lootAnimView.setVisibility(View.VISIBLE);
				animDrawable.start();
				
				// Adds up the frame durations to get the full run time. DelayPinAnim waits 200 ms
				// and then posts the hide for the total minus 200, so the view hides at the total.
				// For example, frames of 100, 100 and 300 give 500: the hide runs at 200 + 300 =
				// 500 ms.
				int animDur = 0;
				int count = animDrawable.getNumberOfFrames();
				for(int i = 0; i < count; i++){
					animDur += animDrawable.getDuration(i);
				}
				
				handler.postDelayed(new DelayPinAnim(animDur-200), 200);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		}
			
		class DelayPinAnim implements Runnable{
			private int time;
			public DelayPinAnim(int time) {
				this.time = time;
			}
			
			@Override
			public void run() {
				handler.postDelayed(clearFullAnimRunnable, time);
			}
		}
		
		/**
		 * Only hides the animation view; the drawable is not stopped here.
		 */
		private Runnable clearFullAnimRunnable = new Runnable() {
			
			@Override
			public void run() {
				lootAnimView.setVisibility(INVISIBLE);
			}
		};
	}
}

/*
 * Opens one photo by id and shows its detail view. The id comes from an intent extra or, failing
 * that, from the data URI. A photo-info task fills the view and caches the owner, sharer and
 * author. Tapping the image inflates a board view over the detail view, tracked by boardShown. On
 * the board, a memeda gift popup, gift sending, fly and loot animations, and sounds run through
 * one AnimationQueue and one SoundPlayer. Users and memedas are cached in SparseArrays keyed by
 * id, saved into the instance state and rebuilt on recreation. The activity also serves as the
 * PhotoViewerHost, and back presses close the gift panel first, then the board, and finally return
 * the feed changes as the result.
 */
package com.norrirex.shaishai.ui.feed.viewer;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.Comment;
import com.norrirex.shaishai.entity.HoldItem;
import com.norrirex.shaishai.entity.MatrixItem;
import com.norrirex.shaishai.entity.Memeda;
import com.norrirex.shaishai.entity.MemedaItem;
import com.norrirex.shaishai.entity.Photo;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.gift.AddMemedaTask;
import com.norrirex.shaishai.model.gift.MemedaTask;
import com.norrirex.shaishai.model.comment.CommentBundle;
import com.norrirex.shaishai.model.comment.EarliestCommentsTask;
import com.norrirex.shaishai.model.like.KissNotifyTask;
import com.norrirex.shaishai.model.like.PhotoInfoTask;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.ShareHelper;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.SimpleSubmenuItem;
import com.norrirex.shaishai.ui.comp.anim.AnimationQueue;
import com.norrirex.shaishai.ui.comp.base.ImageFetcherWithCSABActivity;
import com.norrirex.shaishai.ui.comp.matrixitem.MatrixItemRefreshManager;
import com.norrirex.shaishai.ui.comp.misc.ReportDialogFragment;
import com.norrirex.shaishai.ui.comp.sendgift.GiftAnimationLauncher;
import com.norrirex.shaishai.ui.comp.sendgift.SendGiftMgrView;
import com.norrirex.shaishai.ui.comp.share.SharePlatformDialog;
import com.norrirex.shaishai.ui.feed.FeedChangeTracker;
import com.norrirex.shaishai.ui.feed.viewer.board.GiftFlyAnimation;
import com.norrirex.shaishai.ui.feed.viewer.board.LootAnimation;
import com.norrirex.shaishai.ui.feed.viewer.board.MemedaGiftPopupView;
import com.norrirex.shaishai.ui.feed.viewer.board.NumberFlyAnimation;
import com.norrirex.shaishai.ui.feed.viewer.board.SoundPlayer;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.FrameMaskLayout;
import com.jaldezo.toolkit.util.DeviceUtil;
import com.jaldezo.toolkit.util.ResultListener;
import com.jaldezo.toolkit.util.WeakCallbackTask;

import java.util.ArrayList;

public class SinglePhotoViewerActivity extends ImageFetcherWithCSABActivity 
									 implements SimpleSubmenuItem.OnSubmenuItemClickListener
									 		  , SendGiftMgrView.ModelIdProvider
									 		  , PhotoBoardView.OnPhotoBoardClickListener
									 		  , PhotoDetailView.OnPhotoDetailClickListener
									 		  , PhotoViewerHost {

	// -------------------------------------------
	// constants
	// -------------------------------------------
	private static final String STATE_PHOTO = "state_photo";
	private static final String STATE_REPLY_COMMENT_ID = "state_reply_comment_id";
	private static final String STATE_TO_SEND_COMMENT = "state_to_send_comment";
	private static final String STATE_USER_LIST = "state_user_list";
	private static final String STATE_MEMEDA_LIST = "state_memeda_list";
	
	// -------------------------------------------
	// members
	// -------------------------------------------

	private FeedChangeTracker feedState = new FeedChangeTracker();
	/**
	 * Inflated only on the first showBoard call. After that, boardView is reused and this stub is
	 * no longer needed.
	 */
	private ViewStub stubBoard;
	// maintains if the board is show
	private boolean boardShown = false;
	
	/**
	 * Null until the first showBoard. hideBoard only sets it to GONE, so it survives later
	 * hide/show cycles.
	 */
	PhotoBoardView boardView;
	
	private PhotoDetailView detailView;
	private ViewStub stubSendGift;
	private ViewStub stubGiftPopup;
	
	private MemedaGiftPopupView giftPopup;
	private SendGiftMgrView sendGiftManager;
	
	// maintain the target data
	private Photo photo;
	/**
	 * 0 means no valid id was found. The info task is still started with it, and reporting uses
	 * it.
	 */
	private int photoId;
	/**
	 * Handed to detailView.bindPhoto after a network load. The restore path calls setData and does
	 * not pass it.
	 */
	private int replyCommentId;
	private boolean sendCommentOnOpen;
	
	private MenuItem loadingMenuItem;
	
	/**
	 * Keyed by user id. Filled from the photo info, from putUser and from saved state, and read by
	 * getUser and the share listener.
	 */
	private SparseArray<User> userMap;
	/**
	 * Keyed by photo id through putMemeda and restoreState. getMemeda treats a present key as
	 * cached even when its value is null.
	 */
	private SparseArray<Memeda> memedaMap;
	private Point screenSize;
	private View loadingPanel;

	private AnimationQueue animationManager;
	/**
	 * Plays the shoot and loot sounds and is stopped in onStop.
	 */
	private SoundPlayer boardHelper;
	private PhotoDataLoader photoModel;
	private PhotoLoadCallback photoLoadCallback;
	private FrameMaskLayout maskLayout;

	private SharePlatformDialog sharePopup;
	private ShareListener shareListener;

	// -------------------------------------------
	// life cycle
	// -------------------------------------------

	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);

		this.setContentView(R.layout.single_photo_viewer);

		// initialize the state
		this.userMap = new SparseArray<User>();
		this.memedaMap = new SparseArray<Memeda>();

		// screen size
		this.screenSize = DeviceUtil.getScreenSize(this);

		// initialize views
		this.loadingPanel = this.findViewById(R.id.panel_single_photo_loading);
		this.detailView = (PhotoDetailView) this.findViewById(R.id.panel_single_photo_detail);
		this.stubBoard = (ViewStub) this.findViewById(R.id.stub_single_photo_board);
		this.stubGiftPopup = (ViewStub) this.findViewById(R.id.stub_single_photo_memeda_gift_popup);
		this.stubSendGift = (ViewStub) this.findViewById(R.id.stub_single_photo_sendgift);
		this.maskLayout = (FrameMaskLayout) this.findViewById(R.id.panel_mask_cover);

		// animation manager
		this.animationManager = new AnimationQueue();
		// board helper
		this.boardHelper = new SoundPlayer(this);
		
		this.photoModel = new PhotoDataLoader(this, this);
		// Results of every photoModel.loadMemeda call arrive in GiftResultListener.
		this.photoModel.setListener(new GiftResultListener());
		
		this.photoLoadCallback = new PhotoLoadCallback();

		// A fresh start reads the intent, while a recreation tries the saved bundle first.
		if (inState == null) {
			this.loadPhotoFromIntent();
		} else {
			this.restoreState(inState);
		}
	}
	
	/** load photo by a photo id */
	private void loadPhotoFromIntent() {
		Intent intent = this.getIntent();
		this.photoId = intent.getIntExtra("extra_photo_id", 0);
		this.replyCommentId = intent.getIntExtra("extra_reply_comment_id", 0);
		this.sendCommentOnOpen = intent.getBooleanExtra("extra_to_send_comment", false);
		// The URI fallback is used only when the extra is missing or not positive. The
		// scheme-specific part must be a bare integer: for "scheme:123" it is "123", which gives
		// 123, and any parse failure leaves 0.
		if (this.photoId <= 0) {
			Uri uri = intent.getData();
			if (uri != null) {
				try {
					this.photoId = Integer.parseInt(uri.getSchemeSpecificPart());
				} catch (Exception e) {
					this.photoId = 0;
				}
			}
		}
		// Applied before loading starts, so the detail view already knows whether to show the
		// comment input when bindPhoto runs.
		this.detailView.setCommentInputVisible(this.sendCommentOnOpen);
		// The result is handled by PhotoLoadCallback, which shows the detail view on success.
		new PhotoInfoTask(this, this.photoLoadCallback).execute(this.photoId);
	}

	/** load photo from the inState */
	private void restoreState(Bundle inState) {
		// Photo is null if state was saved before loading finished. It is then fetched again from
		// the intent.
		this.photo = inState.getParcelable(STATE_PHOTO);
		if (this.photo == null) {
			this.loadPhotoFromIntent();
			return;
		}
		this.photoId = this.photo.getId();
		this.replyCommentId = inState.getInt(STATE_REPLY_COMMENT_ID, 0);
		this.sendCommentOnOpen = inState.getBoolean(STATE_TO_SEND_COMMENT, false);
		
		// Users are saved as a flat list and re-keyed by their own id here. Null entries are
		// skipped.
		ArrayList<User> userList = inState.getParcelableArrayList(STATE_USER_LIST);
		if (userList != null) {
			for (User user : userList) {
				if (user != null) {
					this.userMap.put(user.getId(), user);
				}
			}
		}
		ArrayList<Memeda> memedaList = inState.getParcelableArrayList(STATE_MEMEDA_LIST);
		if (memedaList != null) {
			for (Memeda memeda : memedaList) {
				if (memeda != null) {
					// Re-keyed by the memeda's own photo id, which is the same key putMemeda uses.
					this.memedaMap.put(memeda.getPhotoId(), memeda);
				}
			}
		}
		// set views
		this.loadingPanel.setVisibility(View.GONE);
		this.detailView.setVisibility(View.VISIBLE);
		this.detailView.setCommentInputVisible(this.sendCommentOnOpen);
		this.detailView.setData(this.photo);
		this.detailView.setOnPhotoDetailClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Gift counts are refetched only for an OK result with request code 65, and only if the
		// popup has been inflated.
		if (resultCode == RESULT_OK && requestCode == 65) {
			if (this.giftPopup != null) {
				this.giftPopup.fetchGiftCounts();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.getMenuInflater().inflate(R.menu.photo_viewer_menu, menu);
		// 设置loading动画
		this.loadingMenuItem = menu.findItem(R.id.actionitem_loading);
		// 设置子菜单点击
		PhotoViewerActionProvider ap = (PhotoViewerActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.actionitem_flow));
		ap.setSubmenuClickListener(this);
		return true;
	}

	@Override
	public void onSubMenuItemClick(View v) {
		switch (v.getId()) {
		case R.id.menuitem_photoviewer_report:
			// Uses photoId, which stays 0 when no valid id could be resolved.
			ReportDialogFragment dialog = ReportDialogFragment.newInstance(this.photoId, ReportDialogFragment.ReportTargetType.PHOTO);
			dialog.showDialog(this.getSupportFragmentManager());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Null if the load had not finished, and restoreState then falls back to the intent.
		outState.putParcelable(STATE_PHOTO, this.photo);
		outState.putInt(STATE_REPLY_COMMENT_ID, this.replyCommentId);
		outState.putBoolean(STATE_TO_SEND_COMMENT, this.sendCommentOnOpen);

		// SparseArray is not Parcelable, so each map is flattened into a list of its values.
		// restoreState rebuilds the maps from each item's own id.
		int userCnt = this.userMap.size();
		ArrayList<User> userList = new ArrayList<User>(userCnt);
		for (int i = 0; i < userCnt; i++) {
			userList.add(this.userMap.get(this.userMap.keyAt(i)));
		}
		outState.putParcelableArrayList(STATE_USER_LIST, userList);
		
		int memedaCnt = this.memedaMap.size();
		ArrayList<Memeda> memedaList = new ArrayList<Memeda>(memedaCnt);
		for (int i = 0; i < memedaCnt; i++) {
			memedaList.add(this.memedaMap.get(this.memedaMap.keyAt(i)));
		}
		outState.putParcelableArrayList(STATE_MEMEDA_LIST, memedaList);
	}
	@Override
	public void onBackPressed() {
		// Back presses unwind one layer at a time: first the gift panel, then the board, and only
		// then the activity finishes.
		if (this.sendGiftManager != null && this.sendGiftManager.isShowing()) {
			this.sendGiftManager.hide();
		} else if (this.boardShown) {
			this.hideBoard();
		} else {
			Intent data = new Intent();
			// Carries the feed changes made here back to the caller as the OK result.
			this.feedState.writeToIntent(data);
			this.setResult(RESULT_OK, data);
			super.onBackPressed();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Animations run only between onStart and onStop, and stopping also halts the sounds.
		this.animationManager.start();
	}

	@Override
	protected void onStop() {
		super.onStop();

		this.animationManager.stop();
		this.boardHelper.stop();
		
		// Dismissed on stop so the dialog does not outlive the visible activity.
		if (this.sharePopup != null) {
			this.sharePopup.dismiss();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the observers registered under this activity.
		MatrixItemRefreshManager.getInstance().removeObservers(this);
	}
	// -------------------------------------------
	// implementation of custom action bar
	// -------------------------------------------

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, R.string.photo_detail_title);
	}

	// -------------------------------------------
	// implementation of PhotoViewerHost
	// -------------------------------------------

	@Override
	public int getModelId() {
		// Gives the gift sender the photo owner's user id, or 0 before the photo is loaded.
		return this.photo == null ? 0 : this.photo.getUserid();
	}

	@Override
	public User getUser(int userId) {
		return this.userMap.get(userId);
	}

	@Override
	public void putUser(User user) {
		if (user != null) {
			this.userMap.put(user.getId(), user);
		}
	}

	@Override
	public Photo getPhoto(int photoId) {
		// Only the current photo is known here, so any other id returns null.
		return (this.photo != null && this.photo.getId() == photoId) ? this.photo : null;
	}

	@Override
	public void updatePhoto(Photo photo) {
		if (photo != null) {
			int photoId = photo.getId();
			// A photo with a different id is ignored, so only the single displayed photo can be
			// replaced.
			if (this.photo != null && this.photo.getId() == photoId) {
				this.photo = photo;
			}
		}
	}

	@Override
	public Comment[] getComments(int photoId, boolean[] delegated) {
		// Comments are not served from here: the method returns null and leaves the delegated flag
		// untouched.
		return null;
	}

	@Override
	public void onCommentsLoaded(int photoId, Comment[] comments, User[] users, boolean fromServer) {
		
	}

	@Override
	public EarliestCommentsTask loadComments(int photoId, ResultListener<CommentBundle> listener) {
		return null;
	}

	@Override
	public FeedChangeTracker getFeedState() {
		return this.feedState;
	}

	@Override
	public MemedaTask loadKissers(int photoId, ResultListener<MemedaTask.MemedaResult> listener) {
		// Kiss data is loaded by photoModel. The returned task belongs to the caller.
		return this.photoModel.loadKissers(photoId, listener);
	}

	@Override
	public KissNotifyTask loadKissPhoto(int photoId, ResultListener<Photo.KissPhoto> listener) {
		return this.photoModel.loadKissPhoto(photoId, listener);
	}

	@Override
	public Memeda getMemeda(int photoId, boolean[] delegated) {
		Memeda result = null;
		// delegated must have at least one slot. It says whether the key exists, which lets a
		// caller tell "cached as null" apart from "never cached".
		if (this.memedaMap.indexOfKey(photoId) < 0) {
			delegated[0] = false;
		} else {
			delegated[0] = true;
			result = this.memedaMap.get(photoId);
		}
		return result;
	}

	@Override
	public void putMemeda(int photoId, Memeda memeda) {
		this.memedaMap.put(photoId, memeda);
	}

	@Override
	public void showBoardLoading() {
		// In this activity, board loading only hides the action bar, and hideBoardLoading shows it
		// again.
		this.actionBar.hide();
	}

	@Override
	public void hideBoardLoading() {
		this.actionBar.show();
	}

	@Override
	public void onGiftSent(int photoId) {
		// Inflates the popup on first use. showGiftPopupOrLoot then does nothing unless the board
		// is shown.
		this.getOrCreateGiftPopup();
		this.showGiftPopupOrLoot();
	}

	@Override
	public void onGiftFailed(int photoId) {
		// The popup is still created so that it exists, but it is left invisible in detail mode.
		this.getOrCreateGiftPopup();
		if (this.giftPopup != null) {
			this.giftPopup.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public Point getScreenSize() {
		return this.screenSize;
	}

	@Override
	public SoundPlayer getBoardHelper() {
		return this.boardHelper;
	}

	@Override
	public PhotoBoardView getBoard() {
		return this.boardView;
	}

	// -------------------------------------------
	// utility methods
	// -------------------------------------------

	private void hideBoard() {
		// The flag is cleared first. Then the board is hidden, the action bar returns and the
		// popup is hidden, and the detail view refreshes so it shows memeda changes made on the
		// board.
		if (this.boardShown) {
			// set the flag
			this.boardShown = false;
			// set view states
			if (this.boardView != null) {
				this.boardView.setVisibility(View.GONE);
			}
			this.hideBoardLoading();
			this.onGiftFailed(this.photoId);
			// show detail view
			this.detailView.setVisibility(View.VISIBLE);
			this.detailView.refreshAdapter();
		}
	}

	private void showBoard(Drawable placeholder) {
		// The photo and placeholder are bound only on first inflation, and later calls reuse the
		// board as it is. resetImage runs on every show.
		if (!this.boardShown) {
			// set the flag
			this.boardShown = true;
			// set views
			this.detailView.setVisibility(View.GONE);
			if (this.boardView == null) {
				this.boardView = (PhotoBoardView) this.stubBoard.inflate();
				this.boardView.setOnPhotoBoardClickListener(this);
				this.boardView.showPhoto(this.photo, placeholder);
			}
			this.showBoardLoading();
			this.boardView.setVisibility(View.VISIBLE);
			this.boardView.resetImage();
		}
	}

	// -------------------------------------------
	// implementation PhotoBoardView.OnPhotoBoardClickListener
	// -------------------------------------------

	@Override
	public void onBoardClick(View view, PhotoBoardView.ViewMode mode, Photo photo) {
		// On the board, the first tap closes an open gift popup and a further tap hides the board.
		if (mode == PhotoBoardView.ViewMode.BOARD) {
			if (this.giftPopup != null && this.giftPopup.getStatus() == MemedaGiftPopupView.Status.OPEN) {
				this.giftPopup.setStatus(MemedaGiftPopupView.Status.CLOSE, null);
			} else if (this.boardShown) {
				this.hideBoard();
			}
		}
	}

	// -------------------------------------------
	// implementation PhotoDetailView.OnPhotoDetailClickListener
	// -------------------------------------------

	@Override
	public void onItemClick(View target, PhotoDetailView.PhotoDetailAction action, Photo photo) {
		if (action == PhotoDetailView.PhotoDetailAction.GIFT) {
			if (this.sendGiftManager == null) {
				// The send panel is inflated once, but its adapter is re-initialised with the
				// fragment manager on every open.
				this.sendGiftManager = (SendGiftMgrView) this.stubSendGift.inflate();
				this.sendGiftManager.setOnSendGiftListener(new SendGiftListener());
			}
			this.sendGiftManager.initGiftViewAdapter(this.getSupportFragmentManager());
			this.sendGiftManager.show();
			this.detailView.scrollToTop();
		} else if (action == PhotoDetailView.PhotoDetailAction.IMAGE) {
			if (!this.boardShown) {
				// For IMAGE actions the target must be an ImageView. Its current drawable becomes
				// the board placeholder, so the board shows the image at once.
				this.showBoard(((ImageView) target).getDrawable());
			}
		} else if (action == PhotoDetailView.PhotoDetailAction.SHARE) {
			if (this.sharePopup == null) {
				this.sharePopup = new SharePlatformDialog(this);
				this.shareListener = new ShareListener();
				this.sharePopup.setOnPlatformSelectedListener(this.shareListener);
			}
			this.sharePopup.show();
		}
	}

	// -------------------------------------------
	// inner classes
	// -------------------------------------------

	// send gift listener
	private class SendGiftListener implements SendGiftMgrView.GiftSendListener {
		@Override
		public void onSendStart(MatrixItem item, int count, int modelId) {
			// Requires the options menu to have been created, since loadingMenuItem is set only
			// there.
			loadingMenuItem.setVisible(true);
		}
		@Override
		public void onSendSuccess(MatrixItem item, int count, int modelId) {
			loadingMenuItem.setVisible(false);
			// The fly animation from the owner's avatar plays only in detail mode. When the board
			// is shown it gets nothing here.
			if (!boardShown) {
				View srcView = detailView.getUserAvatarView();
				GiftAnimationLauncher animLauncher = new GiftAnimationLauncher(SinglePhotoViewerActivity.this
						, maskLayout, srcView, item, count);
				animationManager.enqueue(animLauncher);
			}
		}
		@Override
		public void onSendFailed(Object params) {
			loadingMenuItem.setVisible(false);
		}
	}
	
	// photo load callback
	private class PhotoLoadCallback implements WeakCallbackTask.ResultCallback<ApiResult<PhotoInfoTask.PhotoInfo>> {
		@Override
		public void onSuccess(ApiResult<PhotoInfoTask.PhotoInfo> result) {
			// A null result is ignored, and an API error only shows a toast. In both cases the
			// loading panel stays visible.
			if (result != null) {
				if (result.getErrno() == 0) {
					PhotoInfoTask.PhotoInfo photoInfo = result.getData();
					photo = photoInfo.getPhoto();
					
					// The owner, sharer and author are cached so getUser and sharing can look them
					// up by id later.
					User owner = photoInfo.findOwner();
					if (owner != null) {
						userMap.put(owner.getId(), owner);
					}
					User sharer = photoInfo.findSharer();
					if (sharer != null) {
						userMap.put(sharer.getId(), sharer);
					}
					User author = photoInfo.findAuthor();
					if (author != null) {
						userMap.put(author.getId(), author);
					}
					loadingPanel.setVisibility(View.GONE);
					detailView.setVisibility(View.VISIBLE);
					detailView.bindPhoto(photo, replyCommentId);
					// The click listener is attached only after the photo is bound, so clicks
					// cannot arrive for a missing photo.
					detailView.setOnPhotoDetailClickListener(SinglePhotoViewerActivity.this);
				} else {
					// show error message
					ToastUtils.showToastRes(SinglePhotoViewerActivity.this, R.string.photo_detail_info_failed);
				}
			}
		}
		@Override
		public void onCancelled(ApiResult<PhotoInfoTask.PhotoInfo> e) {
		}
	}
	
	// memeda adding listener
	class MemedaAddingListener implements MemedaGiftPopupView.OnMemedaAddingListener {
		@Override
		public void onMemedaAdding(MemedaItem memedaItem, View v, boolean byScroll) {
			// 添加飞翔特效
			GiftFlyAnimation anim = new GiftFlyAnimation(SinglePhotoViewerActivity.this, maskLayout, memedaItem, v);
			// Every add queues its fly animation, starts the add task and plays a sound. The
			// server result comes back through GiftResultListener.
			anim.attach(new SinglePhotoItemListener(this));
			animationManager.enqueue(anim);
			// 开始增加memeda任务
			photoModel.loadMemeda(photo, memedaItem, byScroll);
			boardHelper.playShoot();
		}
	}
	
	// memeda gift result listener
	private class GiftResultListener implements PhotoDataLoader.MemedaLoadListener {
		@Override
		public void onMemedaLoaded(int id, AddMemedaTask.AddMemedaResult result) {
			int retCode = result.code;
			Memeda memeda = result.memeda;
			HoldItem holdItem = result.item;
			
			// giftPopup is used without a null check. Adds start from the popup's own listener, so
			// it exists by then.
			giftPopup.applyHoldItem(result.itemid, holdItem);

			// On success, the score number flies only if the board is visible and its hit-point
			// text panel exists. A score of 0 or less lets showGiftPopupOrLoot decide between loot
			// and popup.
			if (retCode == AddMemedaTask.AddMemedaResult.CODE_OK) {
				// success
				if (boardShown && boardView != null && boardView.getHitPointView() != null
						&& boardView.getHitPointView().getTextPanel() != null) {
					NumberFlyAnimation anim = new NumberFlyAnimation(SinglePhotoViewerActivity.this, maskLayout, result.memedascore, boardView.getHitPointView().getTextPanel());
					animationManager.enqueue(anim);
				}
				if (memeda.getScore() <= 0) {
					showGiftPopupOrLoot();
				}
			} else if (retCode == AddMemedaTask.AddMemedaResult.CODE_KISSED) {
				//other people get the memeda loot first
				User u = UserPrefs.getUser();
				// The toast appears only when the logged-in user is not the one who kissed it
				// first.
				if (u != null && u.getId() != memeda.getKisser()) {
					ToastUtils.showToastRes(SinglePhotoViewerActivity.this, R.string.memeda_failed_by_other);
				}
			}
			// Whichever view is currently visible is refreshed: the detail adapter, or the board
			// with animation.
			if (! boardShown && detailView != null) {
				detailView.refreshAdapter();
			} else if (boardShown && boardView != null) {
				boardView.showMemeda(memeda, true);
			}
		}
	}
	
	// share listener
	private class ShareListener implements SharePlatformDialog.OnPlatformSelectedListener {
		@Override
		public void onPlatformSelected(View target, SharePlatformDialog.SharePlatform platform) {
			if (photo != null) {
				// The owner can be null if it was never cached. It is still passed to the share
				// helper.
				User owner = userMap.get(photo.getUserid());
				ShareHelper.shareToPlatform(SinglePhotoViewerActivity.this, platform, photo, owner);
			}
		}
	}

	// -------------------------------------------
	// utility methods 2
	// -------------------------------------------
	/** get the {@link #giftPopup} or create one*/
	private MemedaGiftPopupView getOrCreateGiftPopup() {
		// Inflated once. Items are loaded and the adding listener is attached only at that point.
		if (this.giftPopup == null) {
			this.giftPopup = (MemedaGiftPopupView) this.stubGiftPopup.inflate();
			this.giftPopup.loadItems();
			this.giftPopup.setOnMemedaAddingListener(new MemedaAddingListener());
		}
		return this.giftPopup;
	}
	
	/** show gift popup or play loot animation */
	private void showGiftPopupOrLoot() {
		// Does nothing until both the popup exists and the board is shown. When loot is allowed,
		// the popup is hidden while the loot animation and sound play, and otherwise the popup is
		// made visible.
		if (this.giftPopup != null && this.boardShown) {
			if (this.canShowLoot()) {
				this.giftPopup.setVisibility(View.INVISIBLE);
				if (this.boardView != null) {
					this.boardView.hideLoot();
					LootAnimation anim = new LootAnimation(this, this.maskLayout, 
							this.photo.getId(), this.boardView.getMemedaLootBottomMargin());
					anim.attach(new SinglePhotoBoardListener(this));
					this.animationManager.enqueue(anim);
					this.boardHelper.playLoot();
				}
			} else {
				this.giftPopup.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** whether ready to display loot */
	private boolean canShowLoot() {
		// Looks up the cached memeda for the current photo. MemedaOwnership alone decides whether
		// loot can be shown.
		Memeda memeda = this.photo != null ? this.memedaMap.get(this.photo.getId()) : null;
		if (MemedaOwnership.isOwnMemeda(this.photo, memeda)) {
			return true;
		}
		return false;
	}
}

/*
 * Screen where a picked photo gets a caption, mentioned users and an optional recipient, and is
 * then uploaded. onCreate sets up the loader and views, then restoreState reads the intent extras,
 * applies any saved selections, loads the thumbnail and binds the panel clicks. Picker results
 * come back through onActivityResult into atUserPreview and toUserPreview, and SendListener reads
 * these grids to build the upload. Leaving is guarded by exitAllowed: back shows a confirm dialog
 * until PublishCallback sees a successful upload. onDestroy cancels the running publishTask.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.ApiResult;
import com.norrirex.shaishai.entity.IDRequest;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.like.PhotoUploadTask;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.ImageLoaderWithCSABActivity;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.norrirex.shaishai.ui.feed.viewer.WrapSinglePhotoViewerActivity;
import com.norrirex.shaishai.util.TaskUtil;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.ui.custom.LoadingFragment;
import com.jaldezo.toolkit.util.WeakCallbackTask;
import com.jaldezo.toolkit.util.image.ImageCache;
import com.jaldezo.toolkit.util.image.ImageDecoder;
import com.jaldezo.toolkit.util.image.ImageLoaderImpl;
import com.jaldezo.toolkit.util.image.ImageWorker;

import java.util.ArrayList;

/**
 * 图片发布页面
 * 
 *
 */
public class PhotoPublishActivity extends ImageLoaderWithCSABActivity {
	
	/**
	 * Request codes matched in onActivityResult: code 1 refills the mention grid and code 2
	 * refills the recipient grid.
	 */
	private static final int REQUEST_SELECT_AT = 1;
	private static final int REQUEST_SELECT_TOUSER = 2;
	
	/** bundle keys */
	private static final String STATE_AT_USERS = "state_state_at_users";
	/**
	 * Together with STATE_AT_USERS, this is a bundle key written in onSaveInstanceState and read
	 * in restoreState. This key holds only the first recipient.
	 */
	private static final String STATE_TOUSER  = "state_state_to_user";
	
	/** activity transfer params */
	String photoPath;
	/**
	 * Recipient from the launching intent. When idRequest is also set, isIdRequestMode is true,
	 * the recipient cannot be changed and SendListener sends this user.
	 */
	User toUser;
	IDRequest idRequest;
	private String topicTag;

	/**
	 * Loader for this screen only. The thumbnail and both contact grids share it.
	 */
	private ImageWorker imageLoader2;
	/**
	 * Pixel size from resources, used as the decode size of the thumbnail.
	 */
	private int thumbnailSize;
	
	/** views */
	private ImageView thumbnailView;
	private ViewGroup atUserPanel;
	private ViewGroup toUserPanel;
	/**
	 * Grids of picked users. SendListener and onSaveInstanceState read them, so they are the
	 * source of truth for the selections.
	 */
	PreviewContactView atUserPreview;
	PreviewContactView toUserPreview;
	
	/**
	 * Caption field. It may be prefilled with the topic tag, and SendListener reads it trimmed.
	 */
	EditText contentEdit;
	
	/** fields */
	private boolean exitAllowed = false; // 是否允许退出页面
	/**
	 * Latest upload. Each send replaces it, and onDestroy cancels it.
	 */
	PhotoUploadTask publishTask;
	/**
	 * Created lazily by SendListener and reused by later sends.
	 */
	PublishCallback publishCallback;
	
	/** ---------------------------------------------------------------------
	 *  activity life cycle 
	 * ----------------------------------------------------------------------*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// image loader
		initImageLoader();
		
		
		
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.feed_publish_photo);
		
		thumbnailView = (ImageView) findViewById(R.id.image_feed_publish_thumbnail);
		contentEdit = (EditText) findViewById(R.id.edit_feed_publish_text);
		atUserPanel = (ViewGroup) findViewById(R.id.panel_feed_publish_at_user);
		atUserPreview = (PreviewContactView) findViewById(R.id.panel_atuser_preview);
		toUserPanel = (ViewGroup) findViewById(R.id.panel_feed_publish_idphoto_to_user);
		toUserPreview = (PreviewContactView) findViewById(R.id.panel_touser_preview);
		
		thumbnailSize = getResources().getDimensionPixelSize(R.dimen.feed_publish_thumbnail_size);
		// Runs last because it fills the views found above and loads the thumbnail at
		// thumbnailSize through imageLoader2, which initImageLoader must already have created.
		restoreState(savedInstanceState);
	}
	
	protected void initImageLoader() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this);
		cacheParams.setMemCacheSizePercent(0.1f);
		// The cache is memory only, with a 0.1 memory share and the disk cache turned off.
		cacheParams.diskCacheEnabled = false;
		
		imageLoader2 = new ImageLoaderImpl(this);
		imageLoader2.setLoadingImage(R.drawable.empty_image);
		imageLoader2.addImageCache(getSupportFragmentManager(), cacheParams);
	}
	
	private void restoreState(Bundle savedInstanceState) {
		// restore data
		Intent intent= getIntent();
		// Intent extras are read on every creation, including recreation. The saved-state block
		// below then overrides the panels.
		this.photoPath = intent.getStringExtra("extra_photo_selected");
		this.toUser = intent.getParcelableExtra("extra_to_user");
		this.idRequest = intent.getParcelableExtra("extra_idrequest");
		this.topicTag = intent.getStringExtra("extra_topic_tag");
		
		// 话题预填
		if (!TextUtils.isEmpty(topicTag)) {
			// Example: tag "food" becomes "#food#", and the cursor is placed at index 6, after the
			// closing "#".
			String str = "#" +  topicTag + "#";
			contentEdit.setText(str);
			contentEdit.setSelection(str.length());
		}
		
		// 图片id认证
		if (toUser != null) {
			// A selected panel marks that it holds a choice.
			toUserPanel.setSelected(true);
			toUserPreview.setContacts(new User[] { toUser }, imageLoader2);
		}
		
		// Saved selections are applied after the intent values. A saved recipient therefore
		// replaces the intent one in the preview, but the toUser field keeps the intent value
		// because the local variable shadows it.
		if (savedInstanceState != null) { // saved state
			ArrayList<User> atUsers = savedInstanceState.getParcelableArrayList(STATE_AT_USERS);
			// A null or empty saved list leaves the mention panel as it was.
			if (atUsers != null && !atUsers.isEmpty()) {
				atUserPanel.setSelected(true);
				atUserPreview.setContacts(atUsers, imageLoader2);
			}
			User toUser = savedInstanceState.getParcelable(STATE_TOUSER);
			if (toUser != null) {
				toUserPanel.setSelected(true);
				toUserPreview.setContacts(new User[] {toUser}, imageLoader2);
			}
		}	
		
		// Both steps need the intent values: the thumbnail needs photoPath, and the click binding
		// checks isIdRequestMode.
		loadThumbnail();
		bindClickListeners();
	}
	
	final boolean isIdRequestMode() {
		// Both the intent recipient and the ID request must be present. In this mode the recipient
		// panel gets no click listener, and SendListener adds the request id to the upload.
		return toUser != null && idRequest != null;
	}

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, getString(R.string.feed_publish_actionbar_title));
	}
	
	@Override
	public void onBackPressed() {
		// 当发送成功之后才允许退出页面
		if (exitAllowed) {
			// exitAllowed only turns true in PublishCallback.onSuccess, after an upload whose
			// errno is 0.
			super.onBackPressed();
		} else {
			// Otherwise the user is asked first. The negative button leaves the page open, and the
			// positive one calls superOnBackPressed.
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(R.string.feed_publish_alert_title);
			dialog.setMessage(getString(R.string.feed_publish_alert_message));
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
					getString(R.string.feed_publish_alert_cancel_text), new CancelClickListener(this));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, 
					getString(R.string.feed_publish_alert_confirm_text), new ConfirmClickListener(this));
			dialog.show();
		}
	}
	
	/**
	 * 抽象上层的super.onBackPressed,以内部类的方式使用
	 */
	void superOnBackPressed() {
		// Gives listener classes a way to the default back handling that skips this class's
		// exitAllowed check.
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled picker or an unknown request code leaves both panels unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			case REQUEST_SELECT_AT:
				if (data != null) {
					ArrayList<User> users = data.getParcelableArrayListExtra("extra_selected_user_list");
					// An empty list unselects the panel and empties the grid.
					atUserPanel.setSelected(!users.isEmpty());
					atUserPreview.setContacts(users.toArray(new User[0]), imageLoader2);
				}
				break;
				
			case REQUEST_SELECT_TOUSER:
				if (data != null) {
					ArrayList<User> toUsers = data.getParcelableArrayListExtra("extra_selected_user_list");
					toUserPanel.setSelected(!toUsers.isEmpty());
					toUserPreview.setContacts(toUsers.toArray(new User[0]), imageLoader2);
				}
				break;
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// getContactList gives a copy of the list. getFirstContact is null when the grid is empty,
		// so restoreState then finds no recipient.
		outState.putParcelableArrayList(STATE_AT_USERS, atUserPreview.getContactList());
		outState.putParcelable(STATE_TOUSER, toUserPreview.getFirstContact());
	}
	
	/**
	 * 创建导航栏操作菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Reuses the next-step menu item, retitled to send, and wires it to SendListener, which
		// starts the upload.
		getMenuInflater().inflate(R.menu.next_step_menu, menu);
		FinishActionProvider itemProvider = (FinishActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.actionitem_next_step));
		itemProvider.setTitle(R.string.menu_send);
		itemProvider.setEnabled(true);
		itemProvider.setListener(new SendListener(this));
		
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels an upload that is still in flight when the screen is destroyed.
		TaskUtil.cancelTask(publishTask);
	}
	
	/** --------------------------------------------------------------------
	 *  utility methods
	 * --------------------------------------------------------------------*/
	
	private void loadThumbnail() {
		// Decodes photoPath at thumbnailSize into thumbnailView through imageLoader2.
		ImageDecoder.ImageRequest decoder = new ImageDecoder.ImageRequest(photoPath, thumbnailSize);
		imageLoader2.loadImage(decoder, thumbnailView);
	}
	
	private void bindClickListeners() {
		atUserPanel.setOnClickListener(new AtUserClickListener(this));
		
		// 图片id认证模式下不可更改认证对象
		if (!isIdRequestMode()) {
			// Outside ID request mode the recipient can be changed. In that mode the panel gets no
			// click listener, so taps do nothing.
			toUserPanel.setOnClickListener(new ToUserClickListener(this));
		}
	}
	
	/** --------------------------------------------------------------------
	 *  inner classes
	 * --------------------------------------------------------------------*/
	
	class PublishCallback implements WeakCallbackTask.ResultCallback<ApiResult<PhotoUploadTask.PhotoUploadResult>> {

		/**
		 * Reference to the outer activity, passed to the hint dialog callbacks below.
		 */
		final PhotoPublishActivity activity = PhotoPublishActivity.this;
		
		@Override
		public void onSuccess(ApiResult<PhotoUploadTask.PhotoUploadResult> result) {
			// Hides the loading overlay that SendListener showed, before any outcome is handled.
			LoadingFragment.hideLoading(getSupportFragmentManager());
			// A null result shows a network error, and a non-zero errno shows a message with that
			// code. In both cases exitAllowed stays false and the page stays open.
			if (result == null) {
				ToastUtils.showToastRes(PhotoPublishActivity.this, R.string.feed_publish_failed_net_error);
			} else if (result.getErrno() != 0) {
				ToastUtils.showFormattedToast(PhotoPublishActivity.this, R.string.feed_publish_failed_withcode, result.getErrno());
			} else {
				// 完成发布之后允许退出页面
				exitAllowed = true;
				// handles result code
				PhotoUploadTask.PhotoUploadResult uploadResult = result.getData();
				if (uploadResult != null) {
					// flag picks the follow-up step. With 0, a positive id opens the new photo and
					// closes this page, and any other id leaves through back. With 1 or 2, a hint
					// dialog opens with its own callback. Any other flag leaves the page open with
					// exitAllowed set.
					switch (uploadResult.flag) {
					case 0:
						if (uploadResult.id > 0) {
							WrapSinglePhotoViewerActivity.start(PhotoPublishActivity.this, uploadResult.id);
							finish();
						} else {
							// exitAllowed is already true here, so this back call goes straight to
							// super.onBackPressed and shows no dialog.
							onBackPressed();
						}
						break;
					case 1:
						CommonHintDialogFragment contractDialog = CommonHintDialogFragment.newInstance(
								getString(R.string.feed_publish_review_unsigned),
								"稍后再说", "现在就去", false);
						// ContractHintCallback handles this dialog's buttons, and the false
						// argument is passed the same way as for the review dialog below.
						contractDialog.setListener(new ContractHintCallback(this));
						contractDialog.show(getSupportFragmentManager());
						break;
					case 2:
						CommonHintDialogFragment reviewDialog = CommonHintDialogFragment.newInstance(
								getString(R.string.feed_publish_review_idrequest),
								"关闭", "我知道了", false);
						reviewDialog.setListener(new BackHintCallback(this));
						reviewDialog.show(getSupportFragmentManager());
						break;
					}
				}
			}
		}
		
		@Override
		public void onCancelled(ApiResult<PhotoUploadTask.PhotoUploadResult> result) {
			// Cancellation only hides the loading overlay. exitAllowed stays false, so back still
			// asks before leaving.
			LoadingFragment.hideLoading(getSupportFragmentManager());
		}
	}

}

/*
 * Hosts PhotoPickFragment for choosing one photo to publish, keeping its path in selectedPhoto,
 * where an empty string means none, and enabling the next-step action to match. Previews open
 * PhotoPreviewActivity with request code 1; the path it returns replaces the selection, and result
 * code 1 goes straight on to publishing. goToPublish passes the photo to PhotoPublishActivity
 * together with the target user, ID request, topic tag and back action received in the starting
 * intent, then closes this screen.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.entity.IDRequest;
import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.CustomSecondLevelActionBarActivity;

import java.util.ArrayList;

/**
 * 晒晒图片选择Activity
 * 
 */
public class PhotoPickActivity extends CustomSecondLevelActionBarActivity implements
		PhotoPickFragment.OnPhotoPickListener {
	private FragmentManager fragmentManager;
	private String selectedPhoto = "";
	private IDRequest idRequest;
	private User toUser;
	private String topicTag;
	/**
	 * Null until the menu is built, so updates made before then only change selectedPhoto and the
	 * fragment.
	 */
	private FinishActionProvider finishAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_pick_photo);
		fragmentManager = getSupportFragmentManager();

		Intent intent = getIntent();
		toUser = intent.getParcelableExtra("extra_to_user");
		idRequest = intent.getParcelableExtra("extra_idrequest");
		topicTag = intent.getStringExtra("extra_topic_tag");
	}

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, getString(R.string.feed_pick_actionbar_title));
	}

	@Override
	public void onBackPressed() {
		// 当点击后退键时，若相册管理面板是打开的，那么先将其关闭
		PhotoPickFragment fragment = (PhotoPickFragment) fragmentManager
				.findFragmentById(R.id.fragment_feed_pick_photolist);
		// Back first closes the album panel if it is open, and only leaves the screen when the
		// panel is already closed.
		if (fragment.isFolderMgrShown()) {
			fragment.setFolderMgrShown(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Pushes the saved path to the fragment as well, so the fragment shows the restored
		// choice.
		setSelectedPhoto(savedInstanceState.getString("photo_selected"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_selected", selectedPhoto);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the preview started by onPhotoPreview and onPreviewSelected.
		if (requestCode == 1) {
			// A returned path is applied whatever the result code, so changes made in the preview
			// stick even when publishing is not requested.
			if (data != null) {
				// photo最后被选中的图片路径
				setSelectedPhoto(data.getStringExtra("extra_photo_selected"));
			}
			if (resultCode == 1) {
				// 去发布晒晒
				goToPublish();
			}
		}
	}

	/**
	 * A null or empty path disables the next-step action.
	 */
	private void setSelectedPhoto(String selectedPhoto) {
		this.selectedPhoto = selectedPhoto;
		boolean isSelected = !TextUtils.isEmpty(this.selectedPhoto);
		PhotoPickFragment fragment = (PhotoPickFragment) fragmentManager
				.findFragmentById(R.id.fragment_feed_pick_photolist);
		fragment.setSelectedPhoto(this.selectedPhoto);
		if (finishAction != null) {
			finishAction.setEnabled(isSelected);
		}
	}

	/**
	 * 前往发布晒晒
	 */
	final void goToPublish() {
		// Does nothing when no photo is selected.
		if (!TextUtils.isEmpty(selectedPhoto)) {
			Intent intent = new Intent(this, PhotoPublishActivity.class);
			intent.putExtra("extra_photo_selected", selectedPhoto);
			if (toUser != null) {
				intent.putExtra("extra_to_user", toUser);
			}
			if (idRequest != null) {
				intent.putExtra("extra_idrequest", idRequest);
			}
			if (!TextUtils.isEmpty(topicTag)) {
				intent.putExtra("extra_topic_tag", topicTag);
			}
			// The back action passes through, defaulting to 1 when the starting intent has none.
			intent.putExtra("extra_back_action", getIntent().getIntExtra("extra_back_action", 1));
			startActivity(intent);
			// The picker is finished, so returning from publishing skips it.
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.next_step_menu, menu);

		finishAction = (FinishActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.actionitem_next_step));
		boolean isSelected = !TextUtils.isEmpty(selectedPhoto);
		finishAction.setEnabled(isSelected);
		// Only one photo can be picked, so the count reads (1/1) or is left off.
		finishAction.setTitle(getString(R.string.menu_finish) + (isSelected ? "(1/1)" : ""));
		finishAction.setListener(new NextStepListener(this));
		return true;
	}

	@Override
	public void onPhotoChecked(String photoPath) {
		selectedPhoto = photoPath;
		if (finishAction != null) {
			finishAction.setEnabled(true);
			finishAction.setTitle(getString(R.string.menu_finish) + "(1/1)");
		}
	}

	@Override
	public void onPhotoUnchecked(String photoPath) {
		// Unchecking clears the selection whichever path is given.
		selectedPhoto = "";
		if (finishAction != null) {
			finishAction.setEnabled(false);
			finishAction.setTitle(getString(R.string.menu_finish));
		}
	}

	@Override
	public void onPhotoPreview(String photoPath) {
		Intent intent = new Intent(this, PhotoPreviewActivity.class);
		intent.putExtra("extra_activated_photo", photoPath);
		intent.putExtra("extra_photo_selected", selectedPhoto);
		PhotoPickFragment fragment = (PhotoPickFragment) fragmentManager
				.findFragmentById(R.id.fragment_feed_pick_photolist);
		// The preview gets the tapped photo as the active one, plus the fragment's selected-photo
		// list to browse.
		intent.putStringArrayListExtra("extra_photo_preview_list", fragment.getSelectedPhotos());
		startActivityForResult(intent, 1);
	}

	@Override
	public void onPreviewSelected(String photoPath) {
		Intent intent = new Intent(this, PhotoPreviewActivity.class);
		intent.putExtra("extra_activated_photo", photoPath);
		intent.putExtra("extra_photo_selected", selectedPhoto);
		// Previews only the selected photo.
		ArrayList<String> photoList = new ArrayList<String>(1);
		photoList.add(photoPath);
		intent.putStringArrayListExtra("extra_photo_preview_list", photoList);
		startActivityForResult(intent, 1);
	}
}

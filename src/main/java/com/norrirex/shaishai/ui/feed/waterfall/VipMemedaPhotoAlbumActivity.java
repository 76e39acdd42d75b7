/*
 * Shows a paged waterfall of photos for the user passed in the launch intent under "extra_user",
 * using offset paging through MemedaPhotosTask. loadPage starts again from offset 0, and
 * loadMoreFrom continues from the offset the base class hands in. Both cancel any running task
 * first, so at most one of refreshTask and loadMoreTask is ever in flight. Tapping a photo opens
 * the viewer with the adapter's full photo and user lists and the tapped photo's id, so the viewer
 * can page through the same set.
 */
package com.norrirex.shaishai.ui.feed.waterfall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.model.UidPageParams;
import com.norrirex.shaishai.model.like.MemedaPhotosTask;
import com.norrirex.shaishai.session.UserPrefs;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.misc.PagingMode;
import com.norrirex.shaishai.ui.comp.waterfall.AlbumWaterfallItemView;
import com.norrirex.shaishai.ui.comp.waterfall.PhotoWaterfallItemView;
import com.norrirex.shaishai.ui.feed.viewer.VipMemedaPhotoAlbumViewerActivity;
import com.norrirex.shaishai.util.TaskUtil;

/**
 * VIP用户获得的初吻照相册
 */
public class VipMemedaPhotoAlbumActivity extends PhotoWaterfallActivity {

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUserFromIntent(savedInstanceState);
	}

	private void loadUserFromIntent(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			user = intent.getParcelableExtra("extra_user");
			// The title is set only when a launch intent exists. Without a user, updateTitle
			// leaves the empty title from createCustomActionBar in place.
			updateTitle();
		}
	}

	private void updateTitle() {
		if (user != null) {
			User sessionUser = UserPrefs.getUser();
			// Ids are compared so that viewing your own album gives one first-person title, while
			// another user's album shows their name as the title and the phrase as a subtitle.
			if (sessionUser != null && sessionUser.getId() == user.getId()) {
				customActionBar.setTitle("我" + "获得的初吻照");
			} else {
				customActionBar.setTitle(user.getName());
				customActionBar.setSubTitle("获得的初吻照");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelled here so neither task calls back into a destroyed activity.
		cancelTasks();
	}

	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this, "");
	}

	@Override
	public void loadPage(int limit) {
		cancelTasks();

		UidPageParams params = new UidPageParams();
		// A missing user still sends a request, with uid 0.
		params.uid = user == null ? 0 : user.getId();
		params.start = 0;
		params.limit = limit;

		refreshTask = new MemedaPhotosTask(this, refreshListener);
		refreshTask.execute(params);
	}

	@Override
	protected PagingMode getSortType() {
		return PagingMode.OFFSET;
	}

	@Override
	public void loadMoreFrom(Object offsetId, int limit) {
		cancelTasks();
		// With PagingMode.OFFSET the base class is expected to pass an Integer here. Any other
		// type fails this cast with a ClassCastException. The value is sent unchanged as start,
		// for example 40 with limit 20.
		final int lastOffset = (Integer) offsetId;

		UidPageParams params = new UidPageParams();
		params.uid = user == null ? 0 : user.getId();
		params.start = lastOffset;
		params.limit = limit;

		loadMoreTask = new MemedaPhotosTask(this, loadMoreListener);
		loadMoreTask.execute(params);
	}

	private void cancelTasks() {
		TaskUtil.cancel(refreshTask);
		TaskUtil.cancel(loadMoreTask);
	}

	private MemedaPhotosTask refreshTask;
	private MemedaPhotosTask loadMoreTask;

	@Override
	protected PhotoWaterfallItemView createItemView() {
		return new PhotoAlbumItemView(this);
	}

	private class PhotoAlbumItemView extends AlbumWaterfallItemView {

		public PhotoAlbumItemView(Context context) {
			super(context);
		}

		@Override
		protected void onPhotoClick(View view) {
			Intent intent = new Intent(VipMemedaPhotoAlbumActivity.this, VipMemedaPhotoAlbumViewerActivity.class);
			PhotoAdapter adapter = VipMemedaPhotoAlbumActivity.this.adapter;
			intent.putExtra("extra_activated_photo_id", photo.getId());
			intent.putParcelableArrayListExtra("extra_photo_list", adapter.getPhotos());
			intent.putParcelableArrayListExtra("extra_user_list", adapter.getUserList());
			intent.putExtra("extra_user", VipMemedaPhotoAlbumActivity.this.user);
			// The viewer's result comes back to onActivityResult under request code 96.
			startActivityForResult(intent, 96);
		}
	}
}

/*
 * Shows photos in a swipeable pager with a position title and a selector check box, or first opens
 * the camera when the activated photo is the camera marker. Intent extras supply the list, the
 * photo to open at and the current selection. When the user presses back, the selection goes back
 * under the same extra key with RESULT_OK. In camera mode, onActivityResult replaces the pager's
 * list with the single captured file when the camera returns, or finishes the activity if the user
 * cancels. Tapping a preview image hides or shows the action bar and the bottom bar together.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.actionbar.CustomSecondLevelActionBar;
import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;
import com.norrirex.shaishai.ui.comp.base.ImageLoaderWithCSABActivity;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends ImageLoaderWithCSABActivity 
implements PhotoPreviewFragment.OnPreviewImageClickListener {
	
	ViewPager pager;
	PreviewPagerAdapter pagerAdapter;
	CheckBox selectorCheckBox;
	private FinishActionProvider finishProvider;
	private ViewGroup bottomBar;
	
	/**
	 * The pager adapter holds this same list object until onActivityResult passes it a new one.
	 */
	List<String> previewList;
	
	private String activatedPhoto;
	/**
	 * Path handed back to the caller in onBackPressed; it is null if the incoming extra was
	 * absent.
	 */
	String selectedPhoto;
	
	/**
	 * Output file given to the camera; onActivityResult checks that it exists to tell whether a
	 * photo was written.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_pick_photo_preview);
		Intent intent = getIntent();
		activatedPhoto = intent.getStringExtra("extra_activated_photo");
		selectedPhoto = intent.getStringExtra("extra_photo_selected");
		previewList = intent.getStringArrayListExtra("extra_photo_preview_list");
		bottomBar = (ViewGroup) findViewById(R.id.panel_feed_pick_preview_bottom_bar);
		selectorCheckBox = (CheckBox) findViewById(R.id.checkbox_feed_pick_preview_selector);
		pager = (ViewPager) findViewById(R.id.pager_feed_pick_photo_preview);
		pagerAdapter = new PreviewPagerAdapter(this, getSupportFragmentManager(), previewList);
		pager.setAdapter(pagerAdapter);
		if ("call://camera".equals(activatedPhoto)) {
			// Open camera to take a photo and process the result on returned
			String path = createCameraFilePath();
			// Without a usable picture folder there is no output file, so a toast is shown and the
			// activity closes instead of starting the camera.
			if (TextUtils.isEmpty(path)) {
				ToastUtils.showToastRes(this, R.string.feed_pick_take_photo_disable);
				finish();
				return;
			}
			cameraFile = new File(path);
			Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			// Request code 1 is the one onActivityResult matches.
			startActivityForResult(takePhotoIntent, 1);
			selectorCheckBox.setOnClickListener(new SelectCheckListener(this));
		} else {
			// Show the activated photo in the pager
			int index = previewList.indexOf(activatedPhoto);
			// The index is zero-based, so the third of five photos is titled 3/5; a photo not in
			// the list leaves the pager on its first page, titled 1/5.
			if (index != -1) {
				pager.setCurrentItem(index);
				customActionBar.setTitle((index + 1) + "/" + previewList.size());
			} else {
				customActionBar.setTitle("1/" + previewList.size());
			}
			pager.setOnPageChangeListener(new PreviewPageListener(this));
			selectorCheckBox.setOnClickListener(new SelectCheckListener(this));
			// The box starts checked only when a selection exists and it is the photo opened
			// first.
			if (TextUtils.isEmpty(selectedPhoto) || !TextUtils.equals(selectedPhoto, activatedPhoto)) {
				selectorCheckBox.setChecked(false);
			} else {
				selectorCheckBox.setChecked(true);
			}
		}
	}
	
	@Override
	protected CustomSecondLevelActionBar createCustomActionBar() {
		return new CustomSecondLevelActionBar(this);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Uses the same key as the incoming extra, so the caller reads back the selection as it
		// now stands.
		intent.putExtra("extra_photo_selected", selectedPhoto);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.next_step_menu, menu);
		finishProvider = (FinishActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.actionitem_next_step));
		finishProvider.setTitle(getString(R.string.menu_finish));
		finishProvider.setListener(new PreviewResultListener(this));
		finishProvider.setEnabled(true);
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// RESULT_OK alone does not prove a photo was saved; the output file must also
				// exist.
				if (cameraFile.exists()) {
					String path = cameraFile.getPath();
					// Scanning adds the new photo to the media store so galleries and later album
					// queries can find it.
					MediaScannerConnection.scanFile(this
							, new String[]{path}, null, null);
					// A new one-item list replaces the old one, so the pager shows only the
					// captured photo.
					previewList = new ArrayList<String>();
					previewList.add(path);
					pagerAdapter.updatePhotos(previewList);
					customActionBar.setTitle("1/1");
				} else {
					ToastUtils.showToastRes(this, R.string.feed_pick_load_album_failed);
				}
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}
	
	/**
	 * Get a unique photo file path as the camera output photo file.
	 * 
	 * @return null if external storage not mounted or no picture folder is available
	 */
	private String createCameraFilePath() {
		if (DeviceUtil.hasExternalStorage()) {
			String app_name = getResources().getString(R.string.app_name_eng);
			File folder = DeviceUtil.getPublicDirectory(
					Environment.DIRECTORY_PICTURES, app_name);
			if (folder != null) {
				folder.mkdirs();
				// The current time in milliseconds keeps each shot's name distinct, giving a file
				// such as exampleapp.<millis>.jpg in the app's picture folder.
				return folder.getPath() + "/exampleapp." + System.currentTimeMillis() + ".jpg";
			}
		}
		return null;
	}
	
	/**
	 * Builds one PhotoPreviewFragment per path, each told to decode no larger than the screen size
	 * measured once in the constructor.
	 */
	static class PreviewPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Fragments are kept by position so getFragmentAt can reach a live page. Entries are
		 * removed in destroyItem().
		 */
		private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
		
		private List<String> photos;
		private int screenWidth;
		private int screenHeight;

		public PreviewPagerAdapter(Context context, FragmentManager fm, List<String> previewList) {
			super(fm);
			// Stores the caller's list itself, not a copy.
			photos = previewList;
			Point size = DeviceUtil.getScreenSize(context);
			screenWidth = size.x;
			screenHeight = size.y;
		}
		
		public void updatePhotos(List<String> photos) {
			this.photos = photos;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment item = null;
			// A null or empty list yields no fragment; getCount is then 0.
			if (photos!=null && photos.size()!=0) {
				String photoPath = photos.get(position);
				item = PhotoPreviewFragment.newInstance(photoPath, screenWidth, screenHeight);
				// Records the fragment so getFragmentAt can return it while its page exists.
				fragments.put(position, item);
			}
			return item;
		}

		@Override
		public int getCount() {
			return photos==null ? 0 : photos.size();
		}
		
		// Drops the cached fragment of the removed page
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			fragments.remove(position);
		}
		
		public Fragment getFragmentAt(int position) {
			// Returns null for a position whose page was never created or has been destroyed.
			return fragments.get(position);
		}
	}

	@Override
	public void OnPreviewImageClick(View v) {
		// INVISIBLE keeps the bottom bar's space in the layout while it is hidden.
		if (actionBar.isShowing()) {
			actionBar.hide();
			bottomBar.setVisibility(View.INVISIBLE);
		} else {
			actionBar.show();
			bottomBar.setVisibility(View.VISIBLE);
		}
	}
}

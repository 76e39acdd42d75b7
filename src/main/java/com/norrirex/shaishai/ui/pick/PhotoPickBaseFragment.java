/*
 * Base screen for picking photos from device storage. It shows a grid of one album, a folder
 * selector that opens an ImageFolderMgrView overlay, and a preview panel that each subclass turns
 * on or off. onCreate reads sizes and the saved album and builds the subclass's adapter;
 * onCreateView wires the helper listeners, which reach back into this fragment's protected fields;
 * onActivityCreated starts a MediaStore query. When the cursor arrives, onLoadFinished groups file
 * paths by parent folder into folderPhotos and posts a message so UpdateHandler gives the adapter
 * the selected album's list.
 */
package com.norrirex.shaishai.ui.pick;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.ui.comp.base.ImageLoaderFragment;
import com.norrirex.shaishai.util.ToastUtils;
import com.jaldezo.toolkit.util.DeviceUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class PhotoPickBaseFragment extends ImageLoaderFragment 
	implements LoaderManager.LoaderCallbacks<Cursor> {

	protected int thumbnailSize;
	protected int thumbnailSpacing;
	protected String selectedAlbum;
	protected String allAlbumName;
	
	protected GridView gridView;
	protected ViewGroup previewPanel;
	protected TextView previewText;
	protected ImageFolderMgrView folderMgrView;
	
	protected UpdateHandler handler;
	protected PhotoGridAdapter photoAdapter;
	
	protected abstract boolean supportsPreview();
	protected abstract PhotoGridAdapter createAdapter();
	
	/**
	 * Keyed by album name: first the all-photos album, then folders in the order their newest
	 * photo appears. The same object is handed to the overlay and refilled in place on each load.
	 */
	protected LinkedHashMap<String, ArrayList<String>> folderPhotos = 
			new LinkedHashMap<String, ArrayList<String>>();
	
    @Override
    public void onCreate(Bundle state) {
    	super.onCreate(state);
    	
    	allAlbumName = getString(R.string.feed_pick_album_name_of_all);
    	
    	handler = new UpdateHandler(this);
    	
    	thumbnailSize = getResources().getDimensionPixelSize(R.dimen.feed_pick_thumbnail_size);
    	thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.feed_pick_thumbnail_spacing);
    	
    	// The album comes back from saved state. A missing or empty value falls back to the
    	// all-photos album.
    	if (state != null) {
    		selectedAlbum = state.getString("album_selected");
    	}
    	
    	if (TextUtils.isEmpty(selectedAlbum)) {
    		selectedAlbum = allAlbumName;
    	}
    	
    	// Created once per fragment instance, so a recreated view reuses the same adapter and its
    	// list.
    	photoAdapter = createAdapter();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {

    	View view = inflater.inflate(R.layout.feed_pick_photo_list, parent, false);
    	
    	ViewGroup folderSelector	= (ViewGroup) view.findViewById(R.id.panel_feed_pick_photo_list_folder_selector);
    	folderMgrView 			= (ImageFolderMgrView) view.findViewById(R.id.panel_feed_pick_photo_list_folder_mgr);
    	ViewGroup bottomBar		= (ViewGroup) view.findViewById(R.id.panel_feed_pick_photo_list_bottom_bar);
    	TextView albumTextView 	= (TextView) view.findViewById(R.id.text_feed_pick_photo_list_folder_selector);
    	
    	previewPanel			= (ViewGroup) view.findViewById(R.id.panel_feed_pick_photo_list_preview);
    	previewText				= (TextView) view.findViewById(R.id.text_feed_pick_photo_list_preview);

    	albumTextView.setText(selectedAlbum);

    	folderSelector.setOnClickListener(new FolderToggleListener(this));    	
    	bottomBar.setOnTouchListener(new ConsumeTouchListener(this));
    	
    	folderMgrView.setOnFolderItemClickListener(
    			new FolderSelectListener(this, albumTextView));
    	
    	if (supportsPreview()) {
    		previewPanel.setVisibility(View.VISIBLE);
    	} else {
    		previewPanel.setVisibility(View.GONE);
    	}
    	
    	gridView = (GridView) view.findViewById(R.id.gridview_feed_pick_photo_list);
    	gridView.setAdapter(photoAdapter);
    	gridView.setOnScrollListener(new GridScrollListener(this));
    	// The cell size depends on the grid width, which is unknown until layout.
    	gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(this));
    	
    	return view;
    }
    
    @Override
    public void onActivityCreated(Bundle state) {
    	super.onActivityCreated(state);
    	
    	LoaderManager loaderManager = getActivity().getSupportLoaderManager();
    	
    	Loader<Cursor> loader = 
    			loaderManager.getLoader(0);
    	
    	// An existing loader with id 0 is restarted, so the query runs again instead of reusing
    	// the old cursor.
    	if (loader != null) {
    		loaderManager.restartLoader(0, null, this);
		} else {
			loaderManager.initLoader(0, null, this);
		}
    }
    
    @Override
    public void onSaveInstanceState(Bundle state) {
    	super.onSaveInstanceState(state);
    	// The key must match the one onCreate reads.
    	state.putString("album_selected", selectedAlbum);
    }
    
	@Override
	public void onResume() {
		super.onResume();
		
		imageLoader.setExitTasksEarly(false);
		photoAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		imageLoader.setExitTasksEarly(true);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle data) {
		
		Loader<Cursor> loader = null;
		
		// Without external storage this shows a toast and returns null, so no query is built.
		if (!DeviceUtil.hasExternalStorage()) {
			ToastUtils.showToastRes(getActivity(), R.string.feed_pick_sdcard_notfound);
		} else {
			Uri storageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			
			// Matches only JPEG and PNG rows; the two placeholders take selectionArgs in order.
			String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " +
							   MediaStore.Images.Media.MIME_TYPE + "=?";
			
			java.lang.String[] selectionArgs = new String[] { 
					"image/jpeg", "image/png" 
			};
			
			// Newest first, which sets the order both in the all album and within each folder.
			String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";
			loader = new CursorLoader(getActivity(),
					storageUri, null, selection, selectionArgs, orderBy);
		}
		
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		if (cursor != null) {
			
			// Cleared in place because the overlay may hold this same map object.
			folderPhotos.clear();
			
			ArrayList<String> allphotos = new ArrayList<String>();
			// reserve the first slot so the "all" album is listed first
			folderPhotos.put(allAlbumName, null);
			
			while (cursor.moveToNext()) {
				String filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); 

				allphotos.add(filepath);
				
				File file = new File(filepath);
				// The album is the parent directory's name, so /sdcard/DCIM/Camera/a.jpg goes to
				// "Camera". Directories with the same name at different paths share one album.
				String folderName = file.getParentFile().getName();
				
				if (!folderPhotos.containsKey(folderName)) {
					ArrayList<String> eachEntry = new ArrayList<String>();
					eachEntry.add(filepath);
					
					folderPhotos.put(folderName, eachEntry);
				} else {
					folderPhotos.get(folderName).add(filepath);
				}
			}
			
			// Replacing the value of an existing key keeps its position in a LinkedHashMap, so the
			// all album stays first.
			folderPhotos.put(allAlbumName, allphotos);
			
			// UpdateHandler applies message 1. A null cursor leaves the previous data as it was.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
		// A null list leaves only the leading cell, because getCount returns 1.
		photoAdapter.setPhotos(null);
		photoAdapter.notifyDataSetChanged();
	}
	
	public ArrayList<String> getSelectedPhotos() {
		// Returns the adapter's own list for the album on screen, not a copy.
		return photoAdapter.getPhotos();
	}
	
	public boolean isFolderMgrShown() {
		return folderMgrView.isShowing();
	}
	
	public void setFolderMgrShown(boolean shown) {
		if (shown) {
			folderMgrView.show();
		} else {
			folderMgrView.hide();
		}
	}
	
	/**
	 * The base keeps the photo paths, shifts each photo one position to leave a leading cell, and
	 * keeps layout params that setThumbnailSize rebuilds. Subclasses supply getView.
	 */
	public abstract class PhotoGridAdapter extends BaseAdapter {
		
		protected int thumbnailWidth = 0;
		
		protected AbsListView.LayoutParams itemLayoutParams;
		protected RelativeLayout.LayoutParams rowLayoutParams;
		
		protected ArrayList<String> photos;
		protected LayoutInflater inflater;
		
		public void setPhotos(ArrayList<String> photos) {
			this.photos = photos;
			notifyDataSetChanged();
		}
		
		public ArrayList<String> getPhotos() {
			return photos;
		}
		
		public PhotoGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			photos = new ArrayList<String>();
			itemLayoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rowLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		// position 0 is a leading cell that holds no photo
		@Override
		public int getCount() {
			// For example, 5 photos give 6 cells.
			return photos != null ? photos.size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			// Position 3 returns photos.get(2).
			return (position == 0 || photos == null) ? null : photos.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setThumbnailSize(int size) {
			// Only a changed size rebuilds and redraws, so repeated layouts at the same width cost
			// nothing. Items fill the cell width at this height, and rows get a size-by-size
			// square.
			if (size != thumbnailWidth) {
				thumbnailWidth = size;
				
				itemLayoutParams = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, thumbnailWidth);
				
				rowLayoutParams = new RelativeLayout.LayoutParams(
						size, size);
				
				notifyDataSetChanged();
			}
		}
	}
	
	protected static class UpdateHandler extends Handler {
		
		/**
		 * Held weakly so a pending message does not keep a destroyed fragment alive. Messages that
		 * arrive after it is collected are dropped.
		 */
		private WeakReference<PhotoPickBaseFragment> fragmentRef;
		
		public UpdateHandler(PhotoPickBaseFragment fragment) {
			// The no-argument Handler binds to the looper of the thread that creates it, here the
			// one running onCreate.
			super();
			
			fragmentRef = new WeakReference<PhotoPickBaseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			
			PhotoPickBaseFragment fragment = fragmentRef.get();
			
			if (fragment == null)
				return;
			
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1:
				
				// If the selected album has no entry, get returns null and the grid shows only the
				// leading cell.
				fragment.photoAdapter.setPhotos(fragment.folderPhotos.get(fragment.selectedAlbum));
				break;
				
			default:
				break;
			}
		}
	}
}

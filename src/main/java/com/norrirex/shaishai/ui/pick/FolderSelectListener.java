/*
 * Applies a folder picked in the overlay: the grid shows that folder's list from the fragment's
 * shared map, and the label follows the selection.
 */
package com.norrirex.shaishai.ui.pick;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

class FolderSelectListener implements ImageFolderMgrView.FolderClickListener {
	
	private final TextView albumTextView;
	final PhotoPickBaseFragment fragment;
	
	FolderSelectListener(PhotoPickBaseFragment fragment, TextView albumTextView) {
		super();
		
		this.fragment = fragment;
		this.albumTextView = albumTextView;
	}

	@Override
	public void onFolderClick(View view, String folder) {
		ArrayList<String> photos = fragment.folderPhotos.get(folder);
		fragment.photoAdapter.setPhotos(photos);
		
		albumTextView.setText(folder);
		// selectedAlbum is the folder the overlay marks and the list the update handler loads
		// after the next query.
		fragment.selectedAlbum = folder;
	}
}

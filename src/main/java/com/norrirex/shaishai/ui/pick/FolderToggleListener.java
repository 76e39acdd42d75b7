/*
 * Toggles the folder overlay. Before showing it, the overlay gets the fragment's image loader,
 * current album and folder map, so it reflects the latest query.
 */
package com.norrirex.shaishai.ui.pick;

import android.view.View;

class FolderToggleListener implements View.OnClickListener {
	
	final PhotoPickBaseFragment fragment;

	FolderToggleListener(PhotoPickBaseFragment fragment) {
		super();
		
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		
		if (fragment.folderMgrView.isShowing()) {
			fragment.folderMgrView.hide();
		} else {
			fragment.folderMgrView.setFolders(fragment.imageLoader, fragment.selectedAlbum, fragment.folderPhotos);
			fragment.folderMgrView.show();    			
		}
	}
}

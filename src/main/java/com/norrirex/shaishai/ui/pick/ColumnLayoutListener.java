/*
 * Sets the grid's thumbnail size once the grid has a real width. On each global layout it counts
 * how many cells of thumbnail size plus spacing fit, passes the resulting cell size to the photo
 * adapter, and then unregisters itself.
 */
package com.norrirex.shaishai.ui.pick;

import android.annotation.TargetApi;
import android.view.ViewTreeObserver;

import com.jaldezo.toolkit.util.DeviceUtil;

class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final PhotoPickBaseFragment fragment;

	ColumnLayoutListener(PhotoPickBaseFragment fragment) {
		super();
		
		this.fragment = fragment;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(16)
	@Override
	public void onGlobalLayout() {
		
		int columnCount = (int) Math.floor(
				fragment.gridView.getWidth() / (fragment.thumbnailSize + fragment.thumbnailSpacing));
		
		// A grid that has not been laid out yet has zero width and gives zero columns, so the
		// listener stays registered and tries again.
		if (columnCount > 0) {
			
			final int noOfColumns = columnCount;  
			
			// With width 720, size 100 and spacing 10, there are 720 / 110 = 6 columns, and each
			// cell is 720 / 6 - 10 = 110 pixels.
			int imageSize = (fragment.gridView.getWidth() / noOfColumns) - fragment.thumbnailSpacing;
			
			fragment.photoAdapter.setThumbnailSize(imageSize);
			
			if (DeviceUtil.hasJellyBean()) {
				fragment.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				fragment.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}
	}
}

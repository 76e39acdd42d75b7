/*
 * Keeps the photo preview screen in step with the pager. On each page change it ticks the selector
 * checkbox when the shown photo is the selected one and sets the title to position/count. It also
 * asks the preview fragments on either side to reset after a 200 delay.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

class PreviewPageListener extends ViewPager.SimpleOnPageChangeListener {
	
	final PhotoPreviewActivity activity;
	
	PreviewPageListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		// TextUtils.equals compares the path contents and also treats two nulls as equal.
		if (TextUtils.equals(activity.previewList.get(position), activity.selectedPhoto)) {
			activity.selectorCheckBox.setChecked(true);
		} else {
			activity.selectorCheckBox.setChecked(false);
		}
		
		// Positions start at zero, so index 2 of 5 photos shows "3/5".
		activity.customActionBar.setTitle((position + 1) + "/" + activity.previewList.size());
		
		// 缩放相邻图片
		updateAdjacentPreviews(position);
	}

	/**
	 * 缩放相邻图片
	 */
	private void updateAdjacentPreviews(int position) {
		// Neighbours are reset with resetDelayed(200) only when getFragmentAt returns a
		// PhotoPreviewFragment.
		Fragment prevFragment = activity.pagerAdapter.getFragmentAt(position - 1);
		Fragment nextFragment = activity.pagerAdapter.getFragmentAt(position + 1);
		
		if (prevFragment != null && prevFragment instanceof PhotoPreviewFragment) {
			((PhotoPreviewFragment)prevFragment).resetDelayed(200);
		}
			
		if (nextFragment != null && nextFragment instanceof PhotoPreviewFragment) {
			((PhotoPreviewFragment)nextFragment).resetDelayed(200);
		}
	}
}

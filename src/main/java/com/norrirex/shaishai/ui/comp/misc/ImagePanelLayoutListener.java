/*
 * Sizes the horizontal image list after its panel gets a real width. It works out how many items
 * fit and turns the leftover width into spacing per item. It refreshes the items if data has
 * already loaded, then unregisters itself so the sizing runs only once. Layout passes with zero
 * width are ignored, and the listener stays registered until a nonzero width arrives.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.annotation.TargetApi;
import android.view.ViewTreeObserver;

import com.jaldezo.toolkit.util.DeviceUtil;

class ImagePanelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final CustomImageHorizontalList list;

	ImagePanelLayoutListener(CustomImageHorizontalList list) {
		this.list = list;
	}

	@TargetApi(16)
	@Override
	public void onGlobalLayout() {
		int width = list.imagePanel.getWidth();
		if (width > 0) {
			int imageWidthAndPadding = list.itemWidth + list.itemPadding;
			int count = width / imageWidthAndPadding;
			// For example, with width 500, item 100 and padding 20: count = 500/120 = 4, and the
			// remainder 500%100 = 0 keeps it at 4. Spacing is then 125, so itemSpacing = 105.
			if (count == 0 || width % list.itemWidth > list.itemWidth * 0.5f) {
				++count;
			}
			int spacing = width / count;
			list.itemSpacing = spacing - list.itemPadding;
			list.maxItemCount = count;
			if (list.dataLoaded) {
				list.refreshItems();
			}
			if (DeviceUtil.hasJellyBean()) {
				list.imagePanel.getViewTreeObserver().removeOnGlobalLayoutListener(
						this);
			} else {
				list.imagePanel.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
			}
		}
	}
}

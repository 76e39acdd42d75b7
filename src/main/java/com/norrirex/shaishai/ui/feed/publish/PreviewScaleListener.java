/*
 * Sets the preview image's padding from gesture callbacks. Zooming past the larger of the two fit
 * scales adds a fixed padding, while scaling back to or below it, or any position update, clears
 * the padding.
 */
package com.norrirex.shaishai.ui.feed.publish;

class PreviewScaleListener implements com.polites.android.GestureImageView.GestureImageViewListener {
	
	final PhotoPreviewFragment fragment;
	
	PreviewScaleListener(PhotoPreviewFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * This onPosition callback always clears the padding.
	 */
	@Override
	public void onPosition(float x, float y) {
		fragment.imageView.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * 缩放比例超过适配比例时设置边距, 否则清除边距
	 */
	@Override
	public void onScale(float scale) {
		// The getPaddingLeft checks mean the padding is set only when it is not already in the
		// wanted state, and not on every scale event.
		if (scale > Math.max(fragment.imageView.getFitScaleHorizontal(), fragment.imageView.getFitScaleVertical())) {
			if (fragment.imageView.getPaddingLeft() <= 0) {
				fragment.imageView.setPadding(0x0a, 0x32, 0x0a, 0x32);
			} 
		} else {
			if (fragment.imageView.getPaddingLeft() > 0) {
				fragment.imageView.setPadding(0, 0, 0, 0);
			}
		}
	}
}

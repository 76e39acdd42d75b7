/*
 * Centres the clip window over the image once layout has given both the image and the clip window
 * real sizes, then unregisters itself.
 */
package com.norrirex.shaishai.ui.profile;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class ClipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final UserAvatarClipActivity activity;
	private final ViewGroup layoutGroup;
	
	ClipLayoutListener(UserAvatarClipActivity activity, ViewGroup layoutGroup) {
		this.activity = activity;
		this.layoutGroup = layoutGroup;
	}

	@Override
	public void onGlobalLayout() {
		int imageWidth = activity.imageView.getWidth();
		int imageHeight = activity.imageView.getHeight();
		int clipWidth = activity.clipMaskView.getClipWindowWidth();
		if (imageWidth > 0 && imageHeight >0 && clipWidth > 0) {
			// Padding is split equally on opposite sides. For example, a 1080x1500 image with a
			// 900-pixel window gives 90 horizontally and 300 vertically.
			int offsetVertical = (imageHeight - clipWidth) / 2;
			int offsetHorizontal = (imageWidth - clipWidth) / 2;
			activity.imageView.setClipPadding(offsetHorizontal, offsetVertical,
					offsetHorizontal, offsetVertical);
			// The listener is removed only after all sizes are positive. Earlier layout passes
			// with zero sizes keep it registered for the next layout.
			layoutGroup.getViewTreeObserver().removeGlobalOnLayoutListener(ClipLayoutListener.this);
		}
	}
	
}

/*
 * Click handler for the mask image view: it runs the view's own click handling first, then the
 * optional external listener.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.view.View;

class MaskImageClickListener implements View.OnClickListener {

	final MaskImageView imageView;

	MaskImageClickListener(MaskImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		imageView.onImageClick();
		if (imageView.imageClickListener != null) {
			imageView.imageClickListener.onClick(v);
		}
	}
}

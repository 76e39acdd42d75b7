/*
 * Runs the fragment's resetImage when executed.
 */
package com.norrirex.shaishai.ui.feed.publish;

class ReloadRunnable implements Runnable {
	
	final PhotoPreviewFragment fragment;
	
	ReloadRunnable(PhotoPreviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.resetImage();
	}
}

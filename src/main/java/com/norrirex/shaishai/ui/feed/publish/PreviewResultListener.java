/*
 * Finish action of the preview screen. It returns selectedPhoto under the extra key the publish
 * screen also reads, with result code 1 (RESULT_FIRST_USER), and closes the screen.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;

class PreviewResultListener implements FinishActionProvider.OnFinishListener {
	
	final PhotoPreviewActivity activity;
	
	PreviewResultListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFinish(View v) {
		Intent result = new Intent();
		result.putExtra("extra_photo_selected", activity.selectedPhoto);
		activity.setResult(1, result);
		activity.finish();
	}
}

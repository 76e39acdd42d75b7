/*
 * Next-step action for the photo pick screen. Tapping the finish item in the action bar hands
 * control to the activity's goToPublish.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.view.View;

import com.norrirex.shaishai.ui.comp.actionbar.FinishActionProvider;

class NextStepListener implements FinishActionProvider.OnFinishListener {
    
    final PhotoPickActivity activity;
    
    NextStepListener(PhotoPickActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFinish(View v) {
        activity.goToPublish();
    }
}

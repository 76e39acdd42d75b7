/*
 * When the hint dialog is dismissed, this calls onBackPressed again on the publish activity held
 * by the PublishCallback, so the back action the hint interrupted goes ahead.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;

/**
 * 提示dialog的事件监听
 */
class BackHintCallback extends CommonHintDialogFragment.CommonHintListenerAdapter {

    final PhotoPublishActivity.PublishCallback host;

    BackHintCallback(PhotoPublishActivity.PublishCallback host) {
        this.host = host;
    }

    @Override
    public void onDismissed(View view, boolean checked) {
        // 重新onBackPressed
        host.activity.onBackPressed();
    }
}

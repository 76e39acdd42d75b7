/*
 * Opens AtUserSelectActivity for result, passing the users already shown in the activity's mention
 * preview.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.content.Intent;
import android.view.View;

/**
 * "提到的人" 被点击时候的监听
 */
class AtUserClickListener implements View.OnClickListener {

    final PhotoPublishActivity activity;

    AtUserClickListener(PhotoPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AtUserSelectActivity.class);
        // Request code 1 tells this pick apart from the directed-user pick (code 2) when the
        // result returns.
        intent.putParcelableArrayListExtra("extra_selected_user_list", activity.atUserPreview.getContactList());
        activity.startActivityForResult(intent, 1);
    }
}

/*
 * Handles taps on the directed-user icon: it either refuses with a toast or opens
 * ToUserSelectActivity for result with the users already shown in the directed-user preview.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.R;
import com.norrirex.shaishai.util.ToastUtils;

/**
 * "定向" 图标被点击
 */
class ToUserClickListener implements View.OnClickListener {

    final PhotoPublishActivity activity;

    ToUserClickListener(PhotoPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 该模式下不能选定向目标
        if(activity.isIdRequestMode()) {
            // In id request mode the target can't be changed, so only the toast appears and no
            // picker opens.
            ToastUtils.showToastRes(activity, R.string.feed_publish_forbid_edit_touser);
        }
        else {
            Intent intent = new Intent(activity, ToUserSelectActivity.class);
            intent.putParcelableArrayListExtra("extra_selected_user_list", activity.toUserPreview.getContactList());
            // Request code 2 tells this pick apart from the mention pick (code 1).
            activity.startActivityForResult(intent, 2);
        }
    }
}

/*
 * Handles the contract hint dialog for the publish page. Confirm leads to the contract page;
 * no-remind and cancel both fall back to the activity's onBackPressed.
 */
package com.norrirex.shaishai.ui.feed.publish;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.norrirex.shaishai.ui.hold.mine.ContractActivity;

class ContractHintCallback extends CommonHintDialogFragment.CommonHintListenerAdapter {

    final PhotoPublishActivity.PublishCallback host;

    ContractHintCallback(PhotoPublishActivity.PublishCallback host) {
        this.host = host;
    }

    @Override
    public void onConfirm(View view, boolean checked) {
        // 打开合同页面
        Intent intent = new Intent(host.activity, ContractActivity.class);
        // The contract page is started before finish, so it opens while the publish page closes
        // instead of returning to it.
        host.activity.startActivity(intent);
        // finish当前发布页面
        host.activity.finish();
    }

    @Override
    public void onNoRemindClick(View view, boolean checked) {
        host.activity.onBackPressed();
    }

    @Override
    public void onCancelled(View view, boolean checked) {
        host.activity.onBackPressed();
    }
}

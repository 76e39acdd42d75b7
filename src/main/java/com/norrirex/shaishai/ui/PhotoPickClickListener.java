/*
 * Dialog listener that, on confirmation, starts PhotoPickActivity with the User given at
 * construction under extra_to_user and a back-action extra.
 */
package com.norrirex.shaishai.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.entity.User;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.norrirex.shaishai.ui.feed.publish.PhotoPickActivity;

/**
 * 提示框确认后，打开选照片界面。
 * 用法参考 {@link com.norrirex.shaishai.ui.SignContractHelper}
 */
class PhotoPickClickListener extends CommonHintDialogFragment.CommonHintListenerAdapter {

    private final Context context;

    private final User user;

    PhotoPickClickListener(Context context, User user) {
        this.context = context;
        this.user = user;
    }

    @Override
    public void onConfirm(View v, boolean checked) {
        Intent intent = new Intent(context, PhotoPickActivity.class);
        // The User arrives from SignContractHelper and may be null when the result intent lacked
        // it; it is passed on as it is.
        intent.putExtra("extra_to_user", user);
        intent.putExtra("extra_back_action", 2);
        context.startActivity(intent);
    }
}

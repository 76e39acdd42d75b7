/*
 * Dialog listener that starts ModelIDRequestActivity from the stored Context when the user
 * confirms the hint; the other callbacks keep the adapter's behaviour.
 */
package com.norrirex.shaishai.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.norrirex.shaishai.ui.idrequest.ModelIDRequestActivity;

/**
 * 提示框确认后，打开证件照申请界面。
 * 用法参考 {@link com.norrirex.shaishai.ui.SignContractHelper}
 */
class IdRequestClickListener extends CommonHintDialogFragment.CommonHintListenerAdapter {

    private final Context context;

    IdRequestClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onConfirm(View v, boolean checked) {
        Intent intent = new Intent(context, ModelIDRequestActivity.class);
        // The clicked view and the checked flag play no part; every confirmation opens the same
        // screen.
        context.startActivity(intent);
    }
}

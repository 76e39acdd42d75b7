/*
 * Dismisses the auto-buy hint dialog, then starts MallActivity from the fragment's activity with
 * startActivityForResult, so that activity's onActivityResult later receives request code 65.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.ui.misc.MallActivity;

class AutoBuyMallClickListener implements View.OnClickListener {

    final AutoBuyHintDialogFragment fragment;

    AutoBuyMallClickListener(AutoBuyHintDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
        Intent intent = new Intent(fragment.activity, MallActivity.class);
        fragment.activity.startActivityForResult(intent, 65);
    }

}

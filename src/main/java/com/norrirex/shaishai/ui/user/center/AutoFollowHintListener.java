/*
 * Handles confirmation of the auto-follow hint dialog that MessageClickListener shows. Confirming
 * opens the chat with auto-follow on and stores the dialog's checkbox value as the new auto-follow
 * preference.
 */
package com.norrirex.shaishai.ui.user.center;

import android.view.View;

import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;

class AutoFollowHintListener extends CommonHintDialogFragment.CommonHintListenerAdapter {

    final MessageClickListener listener;

    AutoFollowHintListener(MessageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm(View v, boolean doNotAskAnymore) {
        listener.startChat(true);
        AppPrefs.setAutoFollowWhenSendMsg(doNotAskAnymore);
    }

}

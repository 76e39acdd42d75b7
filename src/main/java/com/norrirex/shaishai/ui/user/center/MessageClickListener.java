/*
 * Click handler for a ModelCenterFragment that opens ChatActivity for the shown user. If that user
 * is not yet followed and the stored preference does not already allow auto-follow, it first shows
 * a hint dialog, and confirming it goes through AutoFollowHintListener back to startChat.
 * Otherwise it opens the chat directly.
 */
package com.norrirex.shaishai.ui.user.center;

import android.content.Intent;
import android.view.View;

import com.norrirex.shaishai.session.AppPrefs;
import com.norrirex.shaishai.ui.comp.misc.CommonHintDialogFragment;
import com.norrirex.shaishai.ui.message.ChatActivity;

class MessageClickListener implements View.OnClickListener {

    final ModelCenterFragment fragment;

    MessageClickListener(ModelCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.user != null) {
            // Ask before auto-following unless the user chose not to be asked again
            if (!fragment.user.isHasFollowed() && !AppPrefs.isAutoFollowWhenSendMsg()) {
                CommonHintDialogFragment dialog = CommonHintDialogFragment.newInstance("你尚未关注 " + fragment.user.getName()
                        + "，向她(他)发送消息，你将会自动关注她(他)", true);
                dialog.setListener(new AutoFollowHintListener(this));
                dialog.show(fragment.getFragmentManager(), "SEND_MESSAGE_HINT");
            } else {
                // Reached when the user is already followed, so no auto-follow is asked for, or
                // when the preference allows it, so auto-follow is on whenever the user is not
                // followed.
                startChat(!fragment.user.isHasFollowed());
            }
        }
    }

    /**
     * Shared by the direct path and the dialog path, and passes the target user and the
     * auto-follow flag to ChatActivity as extras.
     */
    final void startChat(boolean autoFollow) {
        Intent intent = new Intent(fragment.activity, ChatActivity.class);
        intent.putExtra("extra_to_user", fragment.user);
        intent.putExtra("extra_auto_follow", autoFollow);
        fragment.startActivity(intent);
    }

}

/*
 * Click handler that opens the gift-sending panel of a ModelCenterFragment. The first click
 * inflates the panel from its stub and attaches the fragment's SendGiftListener once. Every click
 * then re-initialises the gift adapter with the child fragment manager, shows the panel and
 * scrolls the content to the top.
 */
package com.norrirex.shaishai.ui.user.center;

import android.view.View;

import com.norrirex.shaishai.ui.comp.sendgift.SendGiftMgrView;

class SendGiftClickListener implements View.OnClickListener {

    final ModelCenterFragment fragment;

    SendGiftClickListener(ModelCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Inflate the gift panel lazily on first use
        if (fragment.sendGiftView == null) {
            fragment.sendGiftView = (SendGiftMgrView)fragment.sendGiftStub.inflate();
            fragment.sendGiftView.setOnSendGiftListener(fragment.new SendGiftListener());
        }
        fragment.sendGiftView.initGiftViewAdapter(fragment.getChildFragmentManager());
        fragment.sendGiftView.show();
        fragment.contentPanel.fullScroll(View.FOCUS_UP);
    }

}

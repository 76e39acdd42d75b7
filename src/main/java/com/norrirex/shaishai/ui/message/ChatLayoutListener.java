/*
 * Watches layout passes of ChatActivity's root view. While unreadCount is zero or less, a pass
 * stores the root view's height in it. Any later pass where the view is shorter than that stored
 * height scrolls the chat to the bottom.
 */
package com.norrirex.shaishai.ui.message;

import android.view.ViewTreeObserver;

class ChatLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final ChatActivity activity;

	ChatLayoutListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		if (activity.unreadCount <= 0) {
			activity.unreadCount = activity.rootView.getHeight();
		} else if (activity.rootView.getHeight() < activity.unreadCount) {
			activity.scrollToBottom();
		}
	}

}

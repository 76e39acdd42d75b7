package com.norrirex.shaishai.ui.feed.publish;

import android.view.View;
import android.view.animation.Animation;

import com.jaldezo.toolkit.util.AnimationListenerAdapter;

/**
 * When a removed contact's fade-out ends, its view is taken out of the list on the next frame.
 */
class RemoveContactAnimationListener extends AnimationListenerAdapter {

	final MultiSelectContactView contactView;
	private final View itemView;
	private final int index;

	RemoveContactAnimationListener(MultiSelectContactView contactView, View itemView, int index) {
		this.contactView = contactView;
		this.itemView = itemView;
		this.index = index;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		contactView.post(new RemoveContactRunnable(this, itemView, index));
	}
}

/*
 * Animation callback that clears focus from the bottom comment input's edit field once the
 * animation reports it is done.
 */
package com.norrirex.shaishai.ui.comp.misc;

import android.view.View;
import android.view.animation.Animation;

import com.jaldezo.toolkit.util.ViewAnimations;

class ClearFocusAnimationCallback implements ViewAnimations.AnimationCallback {

	final BottomCommentInputView inputView;

	ClearFocusAnimationCallback(BottomCommentInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void onAnimationDone(Animation animation, View fromView, View toView) {
		inputView.inputEdit.clearFocus();
	}
}

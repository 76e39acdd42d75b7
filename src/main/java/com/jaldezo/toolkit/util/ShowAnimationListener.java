/*
 * Listener for a show animation. It sets a busy flag under a fixed tag id on target from start to
 * end, then passes the animation, tag and target to the optional callback. Visibility is left to
 * the caller.
 */
package com.jaldezo.toolkit.util;

import android.view.View;
import android.view.animation.Animation;

import com.jaldezo.toolkit.ResourceIds;

class ShowAnimationListener implements Animation.AnimationListener {
	private final View target;
	private final ViewAnimations.AnimationCallback callback;
	private final View tag;
	ShowAnimationListener(View target,ViewAnimations.AnimationCallback callback,View tag){
		this.target = target;
		this.callback = callback;
		this.tag = tag;
	}
	@Override
	public void onAnimationStart(Animation a) {
		target.setTag(ResourceIds.Id.view_animation_util_tag_id,
				Boolean.valueOf(true));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation a) {
		target.setTag(ResourceIds.Id.view_animation_util_tag_id, Boolean.valueOf(false));
		if (callback != null)
			callback.onAnimationDone(a, tag, target);
	}

}

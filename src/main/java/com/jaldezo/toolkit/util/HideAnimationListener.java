/*
 * Listener for a hide animation. It sets a busy flag under a fixed tag id on target while the
 * animation runs and clears it at the end. It then makes the other view GONE or INVISIBLE,
 * depending on gone, and reports completion to the optional callback.
 */
package com.jaldezo.toolkit.util;

import android.view.View;
import android.view.animation.Animation;

import com.jaldezo.toolkit.ResourceIds;

class HideAnimationListener implements Animation.AnimationListener {
	private final View target;
	private final boolean gone;
	private final View tag;
	private final ViewAnimations.AnimationCallback callback;
	HideAnimationListener(View target,boolean gone,View tag,ViewAnimations.AnimationCallback callback){
		this.target = target;
		this.gone = gone;
		this.tag = tag;
		this.callback = callback;
	}
	@Override
	public void onAnimationStart(Animation animation) {
		target.setTag(ResourceIds.Id.view_animation_util_tag_id,
				Boolean.valueOf(true));

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		target.setTag(ResourceIds.Id.view_animation_util_tag_id,
				Boolean.valueOf(false));
		// gone decides whether the hidden view still takes up layout space.
		if (gone)
			tag.setVisibility(View.GONE);
		else
			tag.setVisibility(View.INVISIBLE);
		if (callback != null)
			callback.onAnimationDone(animation, tag, target);
	}

}

/*
 * Runs show and hide animations loaded from animation resources. target is the view whose
 * visibility is checked and changed. tag is the view that plays the animation and carries a busy
 * flag under a fixed tag id. The public overloads only pick a resource and default gone to false
 * and callback to null. The private showAnimation and hideAnimation do the work and hand off to
 * listeners that set the flag at start, clear it at end and fire the callback.
 */
package com.jaldezo.toolkit.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jaldezo.toolkit.ResourceIds;

public class ViewAnimations {

	public static void showTranslateUp(View target, View tag) {
		showTranslateUp(target, tag, null);
	}

	public static void showTranslateUp(View target, View tag, AnimationCallback callback) {
		showAnimation(ResourceIds.Anim.view_translate_up_to_show, target, tag, callback);
	}

	public static void showTranslateHorizontal(View target, View tag) {
		showTranslateHorizontal(target, tag, null);
	}

	public static void showTranslateHorizontal(View target, View tag, AnimationCallback callback) {
		showAnimation(ResourceIds.Anim.view_translate_horizontal_to_show, target, tag,
				callback);
	}

	public static void fadeIn(View target, View tag) {
		fadeIn(target, tag, null);
	}

	public static void fadeIn(View target, View tag, AnimationCallback callback) {
		showAnimation(ResourceIds.Anim.view_fade_in, target, tag, callback);
	}

	public static void fadeInWithScale(View target, View tag, AnimationCallback callback) {
		showAnimation(ResourceIds.Anim.view_fade_in_with_scale, target, tag, callback);
	}

	public static void hideTranslateDown(View target, View tag) {
		hideTranslateDown(target, tag, false, null);
	}

	public static void hideTranslateDown(View target, View tag, boolean gone) {
		hideTranslateDown(target, tag, gone, null);
	}
	
	public static void hideTranslateDown(View target, View tag, AnimationCallback callback) {
		hideTranslateDown(target, tag, false, callback);
	}

	public static void hideTranslateDown(View target, View tag, boolean gone, AnimationCallback callback) {
		hideAnimation(ResourceIds.Anim.view_translate_down_to_hide, target, tag, gone, callback);
	}

	public static void hideTranslateHorizontal(View target, View tag) {
		hideTranslateHorizontal(target, tag, false, null);
	}

	public static void hideTranslateHorizontal(View target, View tag, boolean gone, AnimationCallback callback) {
		hideAnimation(ResourceIds.Anim.view_translate_horizontal_to_hide, target, tag,
				gone, callback);
	}

	public static void fadeOut(View target, View tag) {
		fadeOut(target, tag, false, null);
	}

	public static void fadeOut(View target, View tag, boolean gone, AnimationCallback callback) {
		hideAnimation(ResourceIds.Anim.view_fade_out, target, tag, gone, callback);
	}

	public static void fadeOutWithScale(View target, View tag, boolean gone) {
		fadeOutWithScale(target, tag, gone, null);
	}

	public static void fadeOutWithScale(View target, View tag, boolean gone, AnimationCallback callback) {
		hideAnimation(ResourceIds.Anim.view_fade_out_with_scale, target, tag, gone, callback);
	}

    /**
     * Receives the animation, or null when none was run, with target and tag in that order.
     */
    public static interface AnimationCallback{
    	public void onAnimationDone(Animation animation, View target, View tag);
    }
    
	private static void showAnimation(int resId, View target, View tag, AnimationCallback callback) {
		// If target is already visible, nothing animates and the callback fires at once with a
		// null animation.
		if (target.getVisibility() == View.VISIBLE) {
			if (callback != null)
				callback.onAnimationDone(null, target, tag); 
			return;
		}
		Boolean animated = (Boolean)tag.getTag(ResourceIds.Id.view_animation_util_tag_id);
		// A true flag means an animation is already running on tag; the call is then dropped and
		// the callback is not invoked.
		if (animated == null || !animated.booleanValue()) {
			// target is made visible before the animation starts, so it is shown while the
			// animation plays.
			target.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(target.getContext(), resId);
			// The listener's first argument is the view that holds the flag. Its callback passes
			// target and then tag, the same order as the immediate path.
			anim.setAnimationListener(new ShowAnimationListener(tag, callback, target));
			tag.startAnimation(anim);
		}
	}
	
	

	private static void hideAnimation(int resId, View target, View tag, boolean gone, AnimationCallback callback) {
		// Hiding a view that is not visible reports done at once with a null animation.
		if (target.getVisibility() != View.VISIBLE) {
			if (callback != null)
				callback.onAnimationDone(null, target, tag);
			return;
		}
		Boolean animated = (Boolean) tag.getTag(ResourceIds.Id.view_animation_util_tag_id);
		if (animated == null || !animated) {
			Animation anim = AnimationUtils.loadAnimation(target.getContext(), resId);
			// target is hidden only when the animation ends, by the listener, with GONE or
			// INVISIBLE depending on gone.
			anim.setAnimationListener(new HideAnimationListener(tag, gone, target, callback));
			tag.startAnimation(anim);
		}
	}
}

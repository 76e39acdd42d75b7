/*
 * Pull-down header built the same way as the footer: the base constructor adds the inflated
 * layout, this one finds arrow, spinner and hint, and onStateChanged maps each state onto them.
 * The arrow plays the up animation on entering RELEASE_TO_REFRESH, and the down animation only
 * when that state is left for one other than REFRESHING.
 */
package com.jaldezo.toolkit.ui.support.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.jaldezo.toolkit.ResourceIds;

/**
 * Default pull-down header: an arrow that turns when letting go would refresh, a spinner while
 * refreshing, and a hint.
 */
public class HeaderLoadingLayout extends LoadingLayout {
	private View content;
	private View arrow;
	private View progress;
	private TextView hint;

	public HeaderLoadingLayout(Context context) {
		this(context, null);
	}

	public HeaderLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		content = findViewById(ResourceIds.Id.pull_to_refresh_header_content);
		arrow = findViewById(ResourceIds.Id.pull_to_refresh_header_arrow);
		progress = findViewById(ResourceIds.Id.pull_to_refresh_header_progressbar);
		hint = (TextView) findViewById(ResourceIds.Id.pull_to_refresh_header_hint_textview);
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		return LayoutInflater.from(context).inflate(ResourceIds.Layout2.pull_to_refresh_header, null);
	}

	@Override
	public int getContentSize() {
		return content.getHeight();
	}

	@Override
	protected void onStateChanged(State state, State oldState) {
		boolean refreshing = state == State.REFRESHING;
		// Stops an animation still running from the previous change, so it does not carry over
		// into the new state.
		arrow.clearAnimation();
		// INVISIBLE instead of GONE keeps both arrow and spinner holding their space, so the
		// header's height does not change between states.
		arrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		progress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		if (state == State.RELEASE_TO_REFRESH) {
			arrow.startAnimation(AnimationUtils.loadAnimation(getContext(), ResourceIds.Anim.pull_arrow_up));
			hint.setText(ResourceIds.Strings.pull_to_refresh_header_hint_ready);
		} else if (refreshing) {
			hint.setText(ResourceIds.Strings.pull_to_refresh_header_hint_loading);
		} else {
			// The down animation runs only after the up one, e.g. when the finger moves back from
			// RELEASE_TO_REFRESH to PULL_TO_REFRESH, and not on the move from RESET.
			if (oldState == State.RELEASE_TO_REFRESH) {
				arrow.startAnimation(AnimationUtils.loadAnimation(getContext(), ResourceIds.Anim.pull_arrow_down));
			}
			hint.setText(ResourceIds.Strings.pull_to_refresh_header_hint_normal);
		}
	}
}

package com.jaldezo.toolkit.ui.support.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the header and footer views: holds the view that createLoadingView makes and tells
 * subclasses about state changes.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {
	private State state = State.RESET;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(createLoadingView(context, attrs),
				new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected abstract View createLoadingView(Context context, AttributeSet attrs);

	@Override
	public void setState(State state) {
		if (this.state != state) {
			State oldState = this.state;
			this.state = state;
			onStateChanged(state, oldState);
		}
	}

	@Override
	public State getState() {
		return state;
	}

	/** Subclasses show the new state here. */
	protected void onStateChanged(State state, State oldState) {
	}

	@Override
	public int getContentSize() {
		return getHeight();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
	}
}

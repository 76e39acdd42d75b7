/*
 * Load-more footer: the superclass constructor adds the inflated footer layout, this constructor
 * then finds its spinner and hint, and each state change from PullToRefreshBase sets the spinner's
 * visibility and the hint text.
 */
package com.jaldezo.toolkit.ui.support.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldezo.toolkit.ResourceIds;

/**
 * Default load-more footer: a spinner while loading and a hint, or "no more data".
 */
public class FooterLoadingLayout extends LoadingLayout {
	private View content;
	private View progress;
	private TextView hint;

	public FooterLoadingLayout(Context context) {
		this(context, null);
	}

	public FooterLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// These lookups work because the LoadingLayout constructor has already added the view from
		// createLoadingView.
		content = findViewById(ResourceIds.Id.pull_to_load_footer_content);
		progress = findViewById(ResourceIds.Id.pull_to_load_footer_progressbar);
		hint = (TextView) findViewById(ResourceIds.Id.pull_to_load_footer_hint_textview);
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		return LayoutInflater.from(context).inflate(ResourceIds.Layout2.pull_to_load_footer, null);
	}

	@Override
	public int getContentSize() {
		// Inner content height, which PullToRefreshBase uses as the pull distance that arms a load
		// and as the scroll offset held while loading.
		return content.getHeight();
	}

	@Override
	protected void onStateChanged(State state, State oldState) {
		// GONE rather than INVISIBLE, so the spinner takes no room outside REFRESHING.
		progress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
			case RELEASE_TO_REFRESH:
				hint.setText(ResourceIds.Strings.pull_to_refresh_footer_hint_ready);
				break;
			case REFRESHING:
				hint.setText(ResourceIds.Strings.pull_to_refresh_header_hint_loading);
				break;
			case NO_MORE_DATA:
				hint.setText(ResourceIds.Strings.pull_to_refresh_no_more_data);
				break;
			// Covers RESET and PULL_TO_REFRESH.
			default:
				hint.setText(ResourceIds.Strings.pull_to_refresh_header_hint_normal2);
		}
	}
}

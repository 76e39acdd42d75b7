package com.jaldezo.toolkit.ui.support.pulltorefresh;

/**
 * A header or footer of PullToRefreshBase, showing where a pull or a load stands.
 */
public interface ILoadingLayout {

	enum State {
		/** At rest, hidden. */
		RESET,
		/** Pulled, not yet far enough to start. */
		PULL_TO_REFRESH,
		/** Pulled far enough; letting go starts the refresh. */
		RELEASE_TO_REFRESH,
		REFRESHING,
		/** Footer only: the list has no further pages. */
		NO_MORE_DATA
	}

	void setState(State state);

	State getState();

	/** Height the view must be pulled out to show its content whole. */
	int getContentSize();

	void setLastUpdatedLabel(CharSequence label);
}

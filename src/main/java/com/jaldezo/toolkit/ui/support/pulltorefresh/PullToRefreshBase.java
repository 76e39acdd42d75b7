/*
 * Vertical layout of header, wrapped view T and footer, where negative padding hides the two
 * loading views. Touches are intercepted once a move past touch slop can pull at an edge;
 * onTouchEvent then scrolls this whole layout by a damped share of the finger travel (negative
 * scrollY shows the header, positive the footer) and updates that view's state, and release starts
 * a refresh or load or slides back. refreshing and loading are the shared flags of the two
 * operations; the owner ends them with onPullDownRefreshComplete or onPullUpRefreshComplete.
 * Subclasses supply T and its two edge tests.
 */
package com.jaldezo.toolkit.ui.support.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view T between a header and a footer LoadingLayout that sit just outside the
 * visible area. Pulling T down at its top shows the header and, let go far enough, refreshes;
 * pulling up at its end (pull load) or scrolling to its end (scroll load) shows the footer and
 * loads more. The listener is told; the owner calls the matching complete method when done.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** Finger travel per pixel of pull. */
	private static final float OFFSET_RATIO = 2.5f;
	/**
	 * Milliseconds for every animated scroll; also the delay before the reset runnable after a
	 * completion, so it runs once the slide back is over.
	 */
	private static final int SCROLL_DURATION = 150;

	/**
	 * Each callback comes once per started operation and must be answered with the matching
	 * complete method, or the flag stays set.
	 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	LoadingLayout headerLayout;
	LoadingLayout footerLayout;
	private T refreshableView;
	private OnRefreshListener<T> refreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean scrollLoadEnabled = false;
	private boolean hasMoreData = true;
	private boolean interceptEnabled = true;
	/**
	 * Set when an operation starts and cleared only by the complete methods; startLoading refuses
	 * while refreshing, and canPullDown refuses while loading.
	 */
	private boolean refreshing;
	private boolean loading;
	private boolean dragging;
	/**
	 * Y of the last handled event, so each move yields only the delta since then.
	 */
	private float lastY;
	private int touchSlop;
	/**
	 * The running scroll animation, cancelled whenever a new one starts.
	 */
	private ValueAnimator scroller;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = createHeaderLoadingLayout(context, attrs);
		footerLayout = createFooterLoadingLayout(context, attrs);
		refreshableView = createRefreshableView(context, attrs);
		// Adding header, then T, then footer puts the header above T and the footer below it in
		// the vertical layout.
		addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// This MATCH_PARENT is replaced with the exact pixel height in onSizeChanged.
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		getViewTreeObserver().addOnGlobalLayoutListener(new PullToRefreshGlobalLayoutListener(this));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** T shows its first content at the top. */
	protected abstract boolean isReadyForPullDown();

	/** T shows its last content at the bottom. */
	protected abstract boolean isReadyForPullUp();

	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		return new HeaderLoadingLayout(context);
	}

	protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
		return new FooterLoadingLayout(context);
	}

	static boolean isLayoutReady(PullToRefreshBase<?> view) {
		// Counts as ready once both this view and the header have a nonzero height.
		return view.getHeight() > 0 && view.headerLayout.getHeight() > 0;
	}

	/** Hides header and footer just outside the top and bottom edges. */
	void getLoadingViewsSize() {
		// Padding equal to minus the loading views' heights pushes them outside the bounds, e.g.
		// an 80 px header gives top padding -80, and scrollY -80 then shows it whole.
		setPadding(0, -headerLayout.getHeight(), 0, -footerLayout.getHeight());
	}

	void update() {
		getLoadingViewsSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ViewGroup.LayoutParams lp = refreshableView.getLayoutParams();
		// T has to be exactly as tall as this view so header and footer lie outside the visible
		// area; the layout request is posted because the size callback arrives during layout.
		if (lp.height != h) {
			lp.height = h;
			post(new RequestLayoutRunnable(this));
		}
		post(new UpdateRunnable(this));
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	public boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	public boolean hasMoreData() {
		return hasMoreData;
	}

	/** Without more data, neither pulling up nor scrolling to the end loads. */
	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		if (!loading) {
			footerLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
		}
	}

	void setInterceptTouchEventEnabled(boolean enabled) {
		interceptEnabled = enabled;
	}

	/** Starts a pull-down refresh by code after delayMillis, as if the user had pulled. */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// A negative scroll reveals the header; its content height shows it in full.
				int target = -headerLayout.getContentSize();
				if (smoothScroll) {
					smoothScrollTo(target);
				} else {
					scrollTo(0, target);
				}
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			finishPull(new ResetHeaderRunnable(this));
		}
	}

	public void onPullUpRefreshComplete() {
		if (loading) {
			loading = false;
			finishPull(new ResetFooterRunnable(this));
		}
	}

	private void finishPull(Runnable reset) {
		// Interception is turned off before sliding back so a new drag cannot grab the layout
		// during the reset.
		setInterceptTouchEventEnabled(false);
		smoothScrollTo(0);
		postDelayed(reset, SCROLL_DURATION);
	}

	private void startRefreshing() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		headerLayout.setState(ILoadingLayout.State.REFRESHING);
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	/** Shows the footer and asks the listener for more; scroll-load subclasses call this at the end. */
	protected void startLoading() {
		// One load at a time, none during a refresh, and none after setHasMoreData(false).
		if (loading || refreshing || !hasMoreData) {
			return;
		}
		loading = true;
		footerLayout.setState(ILoadingLayout.State.REFRESHING);
		// A positive scroll reveals the footer and holds it in view while loading.
		smoothScrollTo(footerLayout.getContentSize());
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	private void smoothScrollTo(int y) {
		if (scroller != null) {
			scroller.cancel();
		}
		// Animates from the current scroll to y, e.g. from -120 to 0 over 150 ms.
		scroller = ValueAnimator.ofInt(getScrollY(), y).setDuration(SCROLL_DURATION);
		scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		scroller.start();
	}

	private boolean canPullDown(float dy) {
		// A pull continues while the header is partly shown, in either direction, so the user can
		// push it back; starting one needs a downward move with T at its top.
		return pullRefreshEnabled && !loading && (getScrollY() < 0 || dy > 0 && isReadyForPullDown());
	}

	private boolean canPullUp(float dy) {
		// Mirrors canPullDown for the footer, also refused once there is no more data.
		return pullLoadEnabled && hasMoreData && !refreshing
				&& (getScrollY() > 0 || dy < 0 && isReadyForPullUp());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!interceptEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				// A move becomes a drag only past touch slop and only if it could pull at an edge;
				// lastY restarts here so the first pull step leaves out the slop distance.
				if (!dragging && Math.abs(dy) > touchSlop && (canPullDown(dy) || canPullUp(dy))) {
					lastY = ev.getY();
					dragging = true;
				}
				break;
			default:
				dragging = false;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				return false;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				if (canPullDown(dy)) {
					// Dividing by OFFSET_RATIO damps the pull: a 50 px move down from scrollY 0
					// gives round(20), so scrollY -20; Math.min keeps a pull down from ever
					// reaching the footer side.
					pull(Math.min(0, getScrollY() - Math.round(dy / OFFSET_RATIO)), headerLayout, refreshing);
				} else if (canPullUp(dy)) {
					pull(Math.max(0, getScrollY() - Math.round(dy / OFFSET_RATIO)), footerLayout, loading);
				} else {
					// The gesture can no longer pull, so the drag ends and the event goes
					// unhandled.
					return dragging = false;
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging) {
					return false;
				}
				dragging = false;
				release();
				return true;
		}
		return false;
	}

	private void pull(int scrollY, LoadingLayout layout, boolean busy) {
		scrollTo(0, scrollY);
		if (!busy) {
			// The state tells whether letting go now would start, e.g. with an 80 px header,
			// scrollY -81 gives RELEASE_TO_REFRESH and -80 PULL_TO_REFRESH; while busy the state
			// stays REFRESHING.
			boolean far = Math.abs(scrollY) > layout.getContentSize();
			layout.setState(far ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
		}
	}

	/** On letting go, starts what was pulled far enough, else slides back. */
	private void release() {
		int scrollY = getScrollY();
		if (scrollY < 0) {
			if (headerLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
				startRefreshing();
			} else if (!refreshing) {
				headerLayout.setState(ILoadingLayout.State.RESET);
			}
			// While refreshing, rest with the header showing; otherwise slide back to 0.
			smoothScrollTo(refreshing ? -headerLayout.getContentSize() : 0);
		} else if (scrollY > 0) {
			if (footerLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
				startLoading();
			} else if (!loading) {
				footerLayout.setState(ILoadingLayout.State.RESET);
			}
			// While loading, rest with the footer showing; otherwise slide back to 0.
			smoothScrollTo(loading ? footerLayout.getContentSize() : 0);
		}
	}
}

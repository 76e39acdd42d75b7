/*
 * Robolectric tests that feed synthetic touch drags to a PullToRefreshListView of 60 rows and
 * count the refresh listener's two callbacks. setUp turns pull-up loading off and scroll loading
 * on. Because of that, reaching the end of the list by scrolling is what fires onPullUpToRefresh.
 * Each gesture is followed by idle, so posted scroll animations settle before the assertions.
 */
package com.jaldezo.toolkit.ui.support.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Pull-down refresh and scroll-to-end loading of a PullToRefreshListView, driven by touch. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	private PullToRefreshListView ptr;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ptr = new PullToRefreshListView(activity);
		ptr.setPullLoadEnabled(false);
		ptr.setScrollLoadEnabled(true);
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) { refreshes++; }
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) { loads++; }
		});
		String[] items = new String[60];
		for (int i = 0; i < items.length; i++) items[i] = "item " + i;
		ptr.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		activity.setContentView(ptr);
		idle();
	}

	@Test
	public void pullDownRefreshesAndCompletionResets() {
		// A 400 px downward drag at the top fires one pull-down refresh. It leaves the header
		// REFRESHING and scrolled fully into view, so scrollY is minus the header's content size.
		drag(50, 450);
		idle();
		assertEquals(1, refreshes);
		assertEquals(ILoadingLayout.State.REFRESHING, ptr.headerLayout.getState());
		assertEquals(-ptr.headerLayout.getContentSize(), ptr.getScrollY());

		// Completion scrolls back to 0 and resets the header. The load callback must not have
		// fired during a pull-down.
		ptr.onPullDownRefreshComplete();
		idle();
		assertEquals(0, ptr.getScrollY());
		assertEquals(ILoadingLayout.State.RESET, ptr.headerLayout.getState());
		assertEquals(0, loads);
	}

	@Test
	public void scrollingToTheEndLoadsMoreUntilThereIsNoMoreData() {
		scrollToEnd();
		assertEquals(1, loads);
		ptr.onPullUpRefreshComplete();
		ptr.setHasMoreData(false);
		idle();

		// The list is at its end here, so this downward drag scrolls the rows back instead of
		// pulling the header. Scrolling to the end again must not load once hasMoreData is false.
		drag(100, 400);
		idle();
		scrollToEnd();
		assertEquals(1, loads);
		assertEquals(0, refreshes);
	}

	private void scrollToEnd() {
		// Upward drags of 300 px repeat until the view reports it is ready for pull-up. The limit
		// of 20 keeps a list that never gets there from looping forever.
		for (int i = 0; i < 20 && !ptr.isReadyForPullUp(); i++) {
			drag(400, 100);
			idle();
		}
	}

	private void drag(int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		send(t, MotionEvent.ACTION_DOWN, fromY);
		for (int i = 1; i <= 10; i++) {
			// The drag is spread over ten evenly spaced moves 100 ms apart. For a drag from 50 to
			// 450, y goes 90, 130, ..., 450.
			send(t + i * 100, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10);
		}
		send(t + 1100, MotionEvent.ACTION_UP, toY);
	}

	private void send(long time, int action, float y) {
		// x stays at 100 and the meta state at 0; only y changes between events.
		MotionEvent ev = MotionEvent.obtain(time, time, action, 100, y, 0);
		ptr.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private static void idle() {
		// Two seconds of looper time lets posted scroll animations and their callbacks run to
		// completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}

/*
 * Rate-limits clicks through one static timestamp that all callers share, so at most one call
 * passes per interval.
 */
package com.norrirex.shaishai.util;

public final class ClickThrottle {

	private static long lastClickTime = 0;

	private static final long THROTTLE_INTERVAL = 800;

	public static boolean isClickAllowed() {
		return isIntervalElapsed(THROTTLE_INTERVAL);
	}

	public static boolean isIntervalElapsed(long throttleInterval) {
		boolean clickAllowed = false;
		long now = System.currentTimeMillis();
		// A rejected call leaves the timestamp unchanged, so at 800 ms a click at 0 passes, one at
		// 500 fails, and one at 800 passes.
		if (now - lastClickTime < throttleInterval) {
			clickAllowed = false;
		} else {
			lastClickTime = now;
			clickAllowed = true;
		}

		return clickAllowed;
	}

}

/*
 * Single-method hook that callers implement to be told a task has finished.
 */
package com.norrirex.shaishai.util;

public interface Callback {

	void onDone();

}

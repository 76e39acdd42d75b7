/*
 * Callback that receives a result together with whether the operation succeeded.
 */
package com.jaldezo.toolkit.util;

public interface ResultListener<T> {
	void onResult(T result, boolean succeeded);
}

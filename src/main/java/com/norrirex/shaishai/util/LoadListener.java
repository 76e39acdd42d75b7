/*
 * Generic callback for a request that reports progress, success with typed data, or an untyped
 * error.
 */
package com.norrirex.shaishai.util;

public interface LoadListener<T> {

	/**
	 * 请求失败后会执行的方法。
	 */
	void onError(Object object);

	void onProgress(T progressData);

	/**
	 * 请求成功后会执行的方法。
	 */
	void onSuccess(T resultData);

}

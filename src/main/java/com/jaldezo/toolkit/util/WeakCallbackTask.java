/*
 * AsyncTask that passes its result or cancellation value to a callback held only through a weak
 * reference, so the task does not keep the callback alive. If the callback has been collected, the
 * value is dropped. doInBackground returns null here, so subclasses supply the work.
 */
package com.jaldezo.toolkit.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class WeakCallbackTask<E,T> extends AsyncTask<E, Integer, T>{
	private WeakReference<ResultCallback<T>> callbackRef;
	
	public WeakCallbackTask(ResultCallback<T> callback) {
		super();
		setCallback(callback);
	}

	public void setCallback(ResultCallback<T> callback){
		callbackRef = new WeakReference<ResultCallback<T>>(callback);
	}

	@Override
	protected T doInBackground(E... params) {
		return null;
	}
	
	@Override
	protected void onPostExecute(T t) {
		ResultCallback<T> cb = callbackRef.get();
		if(cb==null) return;
		cb.onSuccess(t);
	}
	
	@Override
	protected void onCancelled(T k) {
		ResultCallback<T> cb = callbackRef.get();
		if(cb==null) return;
		cb.onCancelled(k);
	}
	
	 public static interface ResultCallback<K>{
		 public void onSuccess(K t);
		 public void onCancelled(K t);
	 }
	 
	 /**
	  * Lets callers implement only onSuccess; onCancelled does nothing.
	  */
	 public static abstract class SimpleCallback<K> implements ResultCallback<K>{
		public void onCancelled(K t){
		} 
	 }
}

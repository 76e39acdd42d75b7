package com.norrirex.shaishai.util;

import android.os.AsyncTask;

/**
 * Starts and cancels tasks; a null task, or one that has already finished, is left alone.
 */
public final class TaskUtil {

	private TaskUtil() {
	}

	public static void cancel(AsyncTask task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	public static void cancelTask(AsyncTask task) {
		cancel(task);
	}

	public static void execute(AsyncTask task) {
		if (task != null) {
			task.execute();
		}
	}
}

/*
 * Shows short or long Android toasts from text or string resources, optionally formatted with
 * arguments, and does nothing when the context is null.
 */
package com.norrirex.shaishai.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

	public static void showToast(Context context, CharSequence message) {
		if (context != null) {
			// Uses LENGTH_SHORT; the resource variants below differ only in taking a resource id
			// and, for the long ones, LENGTH_LONG.
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToastRes(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showLongToastRes(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
		}
	}

	public static void showFormattedToast(Context context, int resId,
			Object... args) {
		if (context != null) {
			// args are the resource's format arguments, so a resource "%1$d left" with 3 shows "3
			// left".
			Toast.makeText(context, context.getString(resId, args),
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void showLongFormattedToast(Context context, int resId,
			Object... args) {
		if (context != null) {
			Toast.makeText(context, context.getString(resId, args),
					Toast.LENGTH_LONG).show();
		}
	}

}

/*
 * Formats counts and two-decimal numbers for display and parses integers without throwing.
 */
package com.norrirex.shaishai.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class TextFormatter {

	private static DecimalFormat decimalFormat = new DecimalFormat("0.00");

	public static String formatCount(float f) {
		if (f < 10000) {
			// Below 10000 this rounds to the nearest int, so 9999.6 gives "10000"; from 10000 up
			// it shows units of ten thousand, so 12345 gives "1.2万".
			return "" + (int) (f + 0.5);
		} else {
			return String.format("%.1f", f / 10000) + "万";
		}
	}

	public static int parseIntSafe(String str) {
		int num = 0;
		if (!TextUtils.isEmpty(str)) {
			try {
				// Null, empty or unparsable text yields 0.
				num = Integer.parseInt(str);
			} catch (Exception e) {
			}
		}
		return num;
	}

	public static String formatDecimal(double num) {
		return decimalFormat.format(num);
	}

}

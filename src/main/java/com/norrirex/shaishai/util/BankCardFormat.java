/*
 * Formats bank card numbers as four-digit groups split by single spaces, checks that form, and
 * removes the spaces again.
 */
package com.norrirex.shaishai.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class BankCardFormat {

	/**
	 * Matches "1234 5678 9" but not "12345" or a trailing space: each full group of four is
	 * followed by one space, and the last group holds one to four digits.
	 */
	private static final Pattern cardNumberPattern = Pattern.compile("([0-9]{4} )*[0-9]{1,4}"); 
	/**
	 * The lookahead adds a space only when another digit follows, so "12345678" becomes "1234
	 * 5678" with no trailing space.
	 */
	private static final Pattern cardSpacingPattern = Pattern.compile("([0-9]{4})(?=[0-9])");
	
	public static boolean isValidCardNumber(String aCardNumber) {
		return cardNumberPattern.matcher(aCardNumber).matches();
	}
	
	public static String formatCardNumber(String cardNumber) {
		return TextUtils.isEmpty(cardNumber) ?
				"" :
				cardSpacingPattern.matcher(cardNumber).replaceAll("$1 ");
	}
	
	public static String stripSpaces(String separatedCardNumber) {
		return TextUtils.isEmpty(separatedCardNumber) ?
				"" :
				separatedCardNumber.replace(" ", "");
	}
}

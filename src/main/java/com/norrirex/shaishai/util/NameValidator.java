package com.norrirex.shaishai.util;

import java.util.regex.Pattern;

/**
 * Checks user names and mobile numbers typed by the user.
 */
public final class NameValidator {

	/** Chinese characters, letters, digits and the underscore. */
	private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");
	/** An 11-digit mainland mobile number starting with 1. */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	private NameValidator() {
	}

	public static boolean isValid(String name) {
		return name != null && NAME.matcher(name).matches();
	}

	public static boolean isValidMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}

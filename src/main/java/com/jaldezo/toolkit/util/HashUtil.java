/*
 * Hashes a string to 32 lowercase hex digits of its MD5, or to its hashCode if hashing fails.
 */
package com.jaldezo.toolkit.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Stable, file-name-safe key of a string (hex MD5).
 */
public class HashUtil {

	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// Zero padding restores leading zeros that BigInteger drops.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}
}

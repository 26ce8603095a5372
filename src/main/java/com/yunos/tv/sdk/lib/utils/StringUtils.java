package com.yunos.tv.sdk.lib.utils;

/**
 * String checks of the SDK library.
 */
public class StringUtils {

	/** True when s is non-empty and every character is a decimal digit. */
	public static boolean isNumeric2(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}

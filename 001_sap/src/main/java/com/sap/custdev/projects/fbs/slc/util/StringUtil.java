package com.sap.custdev.projects.fbs.slc.util;

/**
 * Small string tests.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * True for null, an empty string and a string of blanks only.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * True when the string, without surrounding blanks, is a whole number without sign.
	 */
	public static boolean isNumber(String value) {
		if (isEmpty(value)) {
			return false;
		}
		String trimmed = value.trim();
		for (int i = 0; i < trimmed.length(); i++) {
			if (!Character.isDigit(trimmed.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}

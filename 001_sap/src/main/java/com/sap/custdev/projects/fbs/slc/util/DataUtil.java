package com.sap.custdev.projects.fbs.slc.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe checks and conversions used throughout the session layer: emptiness tests for
 * strings, arrays, collections and maps, printable forms of objects and small array helpers.
 */
public final class DataUtil {

	private DataUtil() {
	}

	/**
	 * True for null and for a string of length zero.
	 */
	public static boolean isNullorEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * True for null and for an array without elements.
	 */
	public static boolean isNullorEmpty(Object[] values) {
		return values == null || values.length == 0;
	}

	/**
	 * True for null and for an empty collection.
	 */
	public static boolean isNullorEmpty(Collection<?> values) {
		return values == null || values.isEmpty();
	}

	/**
	 * True for null and for an empty map.
	 */
	public static boolean isNullorEmpty(Map<?, ?> values) {
		return values == null || values.isEmpty();
	}

	/**
	 * True for null. Strings, arrays (also of primitives), collections and maps are also empty
	 * when they hold nothing; any other object is never empty.
	 */
	public static boolean isNullorEmpty(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof String) {
			return isNullorEmpty((String) value);
		}
		if (value instanceof Collection) {
			return isNullorEmpty((Collection<?>) value);
		}
		if (value instanceof Map) {
			return isNullorEmpty((Map<?, ?>) value);
		}
		if (value.getClass().isArray()) {
			return Array.getLength(value) == 0;
		}
		return false;
	}

	/**
	 * Returns the string form of the object, or an empty string for null.
	 */
	public static String getNotNullToString(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Returns a printable form of the object for trace output: "null" for null, the elements for
	 * an array, otherwise its string form.
	 */
	public static String getPrintString(Object value) {
		if (value == null) {
			return "null";
		}
		if (value instanceof Object[]) {
			return Arrays.deepToString((Object[]) value);
		}
		return value.toString();
	}

	/**
	 * @return true if the value is given
	 */
	public static boolean isNumber(Integer value) {
		return value != null;
	}

	/**
	 * True when the string is a whole number (an optional leading minus sign followed by digits).
	 */
	public static boolean isNumber(String value) {
		if (isNullorEmpty(value)) {
			return false;
		}
		int start = value.charAt(0) == '-' ? 1 : 0;
		if (start == value.length()) {
			return false;
		}
		for (int i = start; i < value.length(); i++) {
			if (!Character.isDigit(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Parses "X", "true", "Y" and "1" (ignoring case and surrounding blanks) as true; anything
	 * else, including null, is false.
	 */
	public static boolean parseBoolean(String value) {
		if (value == null) {
			return false;
		}
		String trimmed = value.trim();
		return "X".equalsIgnoreCase(trimmed) || "true".equalsIgnoreCase(trimmed)
				|| "Y".equalsIgnoreCase(trimmed) || "1".equals(trimmed);
	}

	/**
	 * Adds the elements of the array to the collection. A null array adds nothing; with
	 * skipNulls, null elements are left out.
	 */
	public static <T> void addAll(Collection<T> target, T[] values, boolean skipNulls) {
		if (values == null) {
			return;
		}
		for (int i = 0; i < values.length; i++) {
			if (skipNulls && values[i] == null) {
				continue;
			}
			target.add(values[i]);
		}
	}

	/**
	 * True when the array holds an element equal to the value. A null array holds nothing.
	 */
	public static boolean isContainedInArray(Object value, Object[] values) {
		if (values == null) {
			return false;
		}
		for (int i = 0; i < values.length; i++) {
			if (areEqual(value, values[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same test as isContainedInArray: true when the value is one of the array's elements.
	 */
	public static boolean isPresentInArray(Object value, Object[] values) {
		return isContainedInArray(value, values);
	}

	/**
	 * Null-safe equality. Two arrays are equal when they hold equal elements in the same order.
	 */
	public static boolean areEqual(Object first, Object second) {
		if (first == second) {
			return true;
		}
		if (first == null || second == null) {
			return false;
		}
		if (first instanceof Object[] && second instanceof Object[]) {
			return Arrays.deepEquals((Object[]) first, (Object[]) second);
		}
		return first.equals(second);
	}

	/**
	 * Returns the part of the string from begin (inclusive) to end (exclusive), or null when the
	 * string is null or the bounds do not lie within it.
	 */
	public static String subString(String value, int begin, int end) {
		if (value == null || begin < 0 || end < begin || end > value.length()) {
			return null;
		}
		return value.substring(begin, end);
	}

	/**
	 * Returns the string forms of the list's elements separated by commas, e.g. "[a, b]" becomes
	 * "a, b"; null and an empty list give an empty string.
	 */
	public static String getListToSingleString(List<?> values) {
		if (values == null) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		for (Object value : values) {
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(getNotNullToString(value));
		}
		return text.toString();
	}
}

package com.sap.custdev.projects.fbs.slc.util;

/**
 * Helpers for exception chains.
 */
public final class ExceptionUtil {

	private ExceptionUtil() {
	}

	/**
	 * Returns the innermost cause of the exception: the exception itself if it has no cause, null
	 * for null. A cause chain that loops back ends at the last exception not seen before.
	 */
	public static Throwable getRootCause(Throwable exception) {
		Throwable root = exception;
		while (root != null && root.getCause() != null && root.getCause() != root) {
			Throwable cause = root.getCause();
			// stop on a chain that loops back to an exception already passed
			for (Throwable seen = exception; seen != root; seen = seen.getCause()) {
				if (seen == cause) {
					return root;
				}
			}
			root = cause;
		}
		return root;
	}
}

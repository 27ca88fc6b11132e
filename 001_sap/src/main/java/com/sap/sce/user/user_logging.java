package com.sap.sce.user;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

/**
 * Static helpers that log under a logger named by the caller.
 */
public class user_logging {

	/**
	 * Shared by all callers and threads, and replaced whenever a caller is passed.
	 */
	private static ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(user_logging.class.getName());

	/**
	 * Writes a debug log message with the given caller.
	 * 
	 * @param caller
	 * @param logMessage
	 */
	public static void writeLogDebug(Object caller, String logMessage) {
		// The caller must be a String naming the logger, or the cast throws ClassCastException.
		// With null, the last handle set by any earlier call is reused.
		ILoggingHandle handle = logging;
		if (caller != null)
			logging = handle = LoggingServiceFactory.getLoggingHandle((String) caller);
		handle.debugT(logMessage);
	}

	/**
	 * Writes an info log message with the given caller.
	 * 
	 * @param caller
	 * @param logMessage
	 */
	public static void writeLogInfo(Object caller, String logMessage) {
		ILoggingHandle handle = logging;
		if (caller != null)
			logging = handle = LoggingServiceFactory.getLoggingHandle((String) caller);
		handle.infoT(logMessage);
	}

	/**
	 * Writes a warning log message with the given caller.
	 * 
	 * @param caller
	 * @param logMessage
	 */
	public static void writeLogWarning(Object caller, String logMessage) {
		ILoggingHandle handle = logging;
		if (caller != null)
			logging = handle = LoggingServiceFactory.getLoggingHandle((String) caller);
		handle.warningT(logMessage);
	}

	/**
	 * Writes an error log message with the given caller.
	 * 
	 * @param caller
	 * @param logMessage
	 */
	public static void writeLogError(Object caller, String logMessage) {
		ILoggingHandle handle = logging;
		if (caller != null)
			logging = handle = LoggingServiceFactory.getLoggingHandle((String) caller);
		handle.errorT(logMessage);
	}

	/**
	 * Writes an error log message with the given throwable and caller.
	 * 
	 * @param caller
	 * @param logMessage
	 * @param throwable
	 */
	public static void writeLogError(Object caller, String logMessage,
			Throwable throwable) {
		// The throwable's trace is logged at error severity through the current handle.
		ILoggingHandle handle = logging;
		if (caller != null)
			logging = handle = LoggingServiceFactory.getLoggingHandle((String) caller);
		handle.traceThrowableT(handle.getSeverityError(), logMessage,
				throwable);
	}

}

package com.sap.sce.user;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

/**
 * Provides functionalities for writing logs by using the logging serivce (@see
 * com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory.getLoggingHandle()
 * 
 */
public class sce_user_fn_logging
{
	/**
	 * Every message goes to the handle named after sce_user_fn, whichever function is passed.
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(sce_user_fn.class.getName());

	/**
	 * Writes a debug log message with the given function.
	 * 
	 * @param function
	 * @param logMessage
	 */
	public void writeLogDebug(sce_user_fn function, String logMessage)
	{
		// The function argument only gates output. With null, the message is dropped silently.
		if(function!=null)
			logging.debugT(logMessage);
	}

	/**
	 * Writes an info log message with the given function.
	 * 
	 * @param function
	 * @param logMessage
	 */
	public void writeLogInfo(sce_user_fn function, String logMessage)
	{
		if(function!=null)
			logging.infoT(logMessage);
	}

	/**
	 * Writes a warning log message with the given function.
	 * 
	 * @param function
	 * @param logMessage
	 */
	public void writeLogWarning(sce_user_fn function, String logMessage)
	{
		if(function!=null)
			logging.warningT(logMessage);
	}
	
	/**
	 * Writes an error log message with the given function.
	 * 
	 * @param function
	 * @param logMessage
	 */
	public void writeLogError(sce_user_fn function, String logMessage)
	{
		if(function!=null)
			logging.errorT(logMessage);
	}
	
	/**
	 * Writes an error log message with the given throwable and function.
	 * 
	 * @param function
	 * @param logMessage
	 * @param throwable
	 */
	public void writeLogError(sce_user_fn function, String logMessage, Throwable throwable)
	{
		// Logged at error severity together with the throwable's trace, and dropped when function
		// is null.
		if(function!=null)
			logging.traceThrowableT(logging.getSeverityError(), logMessage, throwable);
	}
}

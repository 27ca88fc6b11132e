/*
 * A do-nothing user function, shared through the static C_NOOP instance, that logs a warning each
 * time it runs.
 */
package com.sap.sce.user;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.io.Serializable;

public class sce_noop_fn
		implements sce_user_fn, Serializable
{
	public static final sce_noop_fn	C_NOOP	= new sce_noop_fn();
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(sce_noop_fn.class.getName());

	public sce_noop_fn()
	{
	}

	public boolean execute(fn_args args, Object obj)
	{
		logging.warningT("Executing sce_noop_fn - missing function implementation");
		// Returns true, so the caller carries on as if a real function had succeeded.
		return true;
	}
}

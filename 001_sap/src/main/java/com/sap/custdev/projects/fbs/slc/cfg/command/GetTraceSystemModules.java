/*
 * Returns the trace system module names from the static Trace API; no session state is read.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.sce.front.base.Trace;

/**
 * @see Trace#getSystemModules()
 *
 */
public class GetTraceSystemModules extends SCECommand {
    public GetTraceSystemModules(final ConfigSessionManager configSessionManager) {
    	super(configSessionManager);
    }
    
	/**
	 * A static call, so the result is the same for every configuration session.
	 */
	public String[] executeCommand() throws IpcCommandException {
		return Trace.getSystemModules();
	}

    /**
     * @deprecated the session id is ignored; use {@link #executeCommand()}
     */
	@Deprecated
    public String[] executeCommand(final String configSessionId) throws IpcCommandException {
		return executeCommand();
	}
}

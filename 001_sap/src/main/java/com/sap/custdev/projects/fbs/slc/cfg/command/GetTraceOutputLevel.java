/*
 * Fetches the trace output level held by a session's KBOManager, resetting the manager's delta
 * before the read. A missing or empty manager gives null. VirtualMachineError and ThreadDeath are
 * rethrown directly, and anything else is wrapped in IpcCommandException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;

public class GetTraceOutputLevel extends SCECommand {
    public GetTraceOutputLevel(final ConfigSessionManager configSessionManager) {
    	super(configSessionManager);
    }

    private static String compGetTraceOutputLevel = GetTraceOutputLevel.class.getName();	
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetTraceOutputLevel);

	public Integer executeCommand(final String configSessionId) throws IpcCommandException {
    	
    	try {
    		final String subLocation = compGetTraceOutputLevel + SCECommand.EXECUTE_COMMAND_STRING;
    		logging.entering(subLocation);    		
    		final KBOManager kboManager = getKBOManager(configSessionId);
    		Integer outputLevel = null;
    		// The delta is reset only when a manager is present; otherwise null is returned.
    		if (!DataUtil.isNullorEmpty(kboManager)) {    			    			
    			kboManager.resetDelta();   
    			outputLevel = kboManager.getTraceOutputLevel();
    		}
    		return outputLevel;
            }  catch (VirtualMachineError vme) {
            	throw vme;
            } catch (ThreadDeath td) {
            	throw td;
            } catch (Throwable throwable) {            	
            	throw new IpcCommandException("GetTraceOutputLevel caught an exception", throwable);
            }
    }
}

/*
 * Reads the trace input level from the KBOManager of a configuration session after resetting its
 * delta. It returns null when the session has no manager. VirtualMachineError and ThreadDeath pass
 * through unchanged; any other Throwable is wrapped in IpcCommandException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;

public class GetTraceInputLevel extends SCECommand {
    public GetTraceInputLevel(final ConfigSessionManager configSessionManager) {
    	super(configSessionManager);
    }

    private static String compGetTraceInputLevel = GetTraceInputLevel.class.getName();	
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetTraceInputLevel);

	public Integer executeCommand(final String configSessionId) throws IpcCommandException {
    	
    	try {
    		final String subLocation = compGetTraceInputLevel + SCECommand.EXECUTE_COMMAND_STRING;
    		logging.entering(subLocation);    		
    		final KBOManager kboManager = getKBOManager(configSessionId);
    		Integer inputLevel = null;
    		// An absent or empty manager is not an error; the method then returns null without
    		// resetting anything.
    		if (!DataUtil.isNullorEmpty(kboManager)) { 
    			kboManager.resetDelta();
    			inputLevel = kboManager.getTraceInputLevel();
    		}
    		return inputLevel;
            }  catch (VirtualMachineError vme) {
            	throw vme;
            } catch (ThreadDeath td) {
            	throw td;
            } catch (Throwable throwable) {            	
            	throw new IpcCommandException("GetTraceInputLevel caught an exception", throwable);
            }
    }
}

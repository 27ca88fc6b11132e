/*
 * Reads the list of trace input modules from the KBOManager of a configuration session, resetting
 * the manager's delta first. It returns null when the session has no usable manager.
 * VirtualMachineError and ThreadDeath propagate as they are; every other Throwable is wrapped in
 * IpcCommandException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;

public class GetTraceInputModules extends SCECommand {
    public GetTraceInputModules(final ConfigSessionManager configSessionManager) {
    	super(configSessionManager);
    }

    private static String compGetTraceInputModules = GetTraceInputModules.class.getName();	
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetTraceInputModules);

	public String[] executeCommand(final String configSessionId) throws IpcCommandException {
    	
    	try {
    		final String subLocation = compGetTraceInputModules + SCECommand.EXECUTE_COMMAND_STRING;
    		logging.entering(subLocation);    		
    		final KBOManager kboManager = getKBOManager(configSessionId);
    		String[] inputModules = null;
    		// With a null or empty manager the method returns null and skips the delta reset.
    		if (!DataUtil.isNullorEmpty(kboManager)) {    			
    			kboManager.resetDelta();
    			inputModules = kboManager.getTraceInputModules();
    		}
    		return inputModules;
            }  catch (VirtualMachineError vme) {
            	throw vme;
            } catch (ThreadDeath td) {
            	throw td;
            } catch (Throwable throwable) {            	
            	throw new IpcCommandException("GetTraceInputModules caught an exception", throwable);
            }
    }
}

/*
 * Clears the SCE trace log for a session through its KBO manager, after resetting the delta; when
 * there is no manager, nothing happens. VirtualMachineError and ThreadDeath are rethrown
 * unchanged, and any other Throwable is wrapped in an IpcCommandException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;

/**
 * Delete the sce-tracelog content for current session
 */
public class DeleteTrace extends SCECommand {

	/**
	 * Class name used as the logging location prefix; this command does no monitoring.
	 */
	private static String compDeleteTrace = DeleteTrace.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compDeleteTrace);
	
	public DeleteTrace(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}


	/**
	 * Clear trace
	 * @param configSessionId
	 * @throws IpcCommandException
	 */
	public void executeCommand(String configSessionId) throws IpcCommandException {

		try {
			String subLocation = compDeleteTrace + " executeCommand{..}";
			logging.entering(subLocation);
			
			/* get KBO manager and reset the delta information before all operations */
			KBOManager kboManager = this.getKBOManager(configSessionId);
			// Without a KBO manager the call silently does nothing.
			if (!(DataUtil.isNullorEmpty(kboManager))) {
				kboManager.resetDelta();				
				kboManager.deleteTrace();
			}
		}
		catch(VirtualMachineError vme) 	{
			throw vme;
		}
		catch(ThreadDeath td) 	{
			throw td;
		}
		catch(Throwable throwable) {
			throw new IpcCommandException("DeleteTrace caught an exception", throwable);
		}
	}
}

package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;

/**
 * Delete the sce-tracelog content for given output module
 */
public class DeleteTraceOutputModule extends SCECommand {

	private static String compDeleteTraceOutputModule = DeleteTraceOutputModule.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compDeleteTraceOutputModule);

	public DeleteTraceOutputModule(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Clear the trace for particular output module
	 * @param configSessionId
	 * @param module
	 * @throws IpcCommandException
	 */
	public void executeCommand(String configSessionId, String module) throws IpcCommandException {
		// module is passed on as given; it is not checked for null or blank here.
		try {
			String subLocation = compDeleteTraceOutputModule + " executeCommand{..}";
			logging.entering(subLocation);

			/* get KBO manager and reset the delta information before all operations */
			KBOManager kboManager = this.getKBOManager(configSessionId);
			// Without a KBO manager nothing is cleared and no error is raised.
			if (!(DataUtil.isNullorEmpty(kboManager))) {
				kboManager.resetDelta();
				kboManager.deleteTraceOutputModule(module);
			}
		}
		catch(VirtualMachineError vme) 	{
			throw vme;
		}
		catch(ThreadDeath td) 	{
			throw td;
		}
		catch(Throwable throwable) {
			throw new IpcCommandException("DeleteTraceOutputModule caught an exception", throwable);
		}
	}

}

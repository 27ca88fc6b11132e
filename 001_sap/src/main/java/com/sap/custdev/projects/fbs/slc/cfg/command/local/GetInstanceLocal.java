package com.sap.custdev.projects.fbs.slc.cfg.command.local;

import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;

/**
    This class represents the(orchestration) command of the according command "GetInstance".
*/
public class GetInstanceLocal extends SCECommand
{
	private static String compGetInstanceLocal = GetInstanceLocal.class.getName();
	private static final ILoggingHandle logging=LoggingServiceFactory.getLoggingHandle(compGetInstanceLocal);

	public GetInstanceLocal(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Returns null when no Config exists for the session ID or the instance is not found. Any
	 * exception raised on the way is rethrown wrapped in an IpcCommandException.
	 */
	public OrchestratedInstance executeCommand(String configSessionID, String instanceID) throws IpcCommandException
	{
		try {
			String subLocation = compGetInstanceLocal + EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);

			Config config = getConfig(configSessionID);
			if (config == null) {
				return null;
			}

			KBOManager kboManager = getKBOManager(configSessionID);
			checkIfKboManagerNull(kboManager, logging, configSessionID);

			OrchestratedInstance orchestratedInstance =
				kboManager.getOrchestratedInstanceManager().getOrchestratedInstance(instanceID);
			logging.exiting(subLocation);
			return orchestratedInstance;
		} catch (Exception exc) {
			throw new IpcCommandException("Exception caught in GetInstanceLocal.executeCommand", exc);
		}
	}
}

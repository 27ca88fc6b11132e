package com.sap.custdev.projects.fbs.slc.cfg.command.local;

import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

/**
    This class represents the(orchestration) command of the according command "CreateInstance".
*/
public class CreateInstanceLocal extends SCECommand
{
	private static String compCreateInstanceLocal = CreateInstanceLocal.class.getName();
	private static final ILoggingHandle logging=LoggingServiceFactory.getLoggingHandle(compCreateInstanceLocal);

	public CreateInstanceLocal(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Creates a part instance below the parent at the given decomposition position and returns
	 * it as orchestrated instance. Returns null when no Config exists for the session ID.
	 * 
	 * @param configSessionID
	 *            the id of the configuration
	 * @param parentInstID
	 *            the KBO id of the parent instance
	 * @param decompId
	 *            the decomposition position of the new instance
	 */
	public OrchestratedInstance executeCommand(String configSessionID, String parentInstID, String decompId)
		throws IpcCommandException
	{
		try {
			String subLocation = compCreateInstanceLocal + EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);

			Config config = getConfig(configSessionID);
			if (config == null) {
				return null;
			}
			KBOManager kboManager = getKBOManager(configSessionID);
			checkIfKboManagerNull(kboManager, logging, configSessionID);

			Instance parent = kboManager.getInstance(parentInstID);
			checkIfInstanceNull(parent, logging, parentInstID);
			Instance child = kboManager.createInstance(parent, decompId);
			checkIfInstanceNull(child, logging, decompId);

			OrchestratedInstance orchestratedInstance =
				kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(child);
			logging.exiting(subLocation);
			return orchestratedInstance;
		} catch (Exception exc) {
			throw new IpcCommandException("Exception caught in CreateInstanceLocal.executeCommand", exc);
		}
	}
}

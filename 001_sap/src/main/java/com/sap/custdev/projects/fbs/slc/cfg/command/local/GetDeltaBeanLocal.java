package com.sap.custdev.projects.fbs.slc.cfg.command.local;

import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.LocalDeltaBean;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

/**
    This class represents the(orchestration) command that hands out the local delta of a
    configuration: the instances changed and deleted since the last call.
*/
public class GetDeltaBeanLocal extends SCECommand
{
	private static String compGetDeltaBeanLocal = GetDeltaBeanLocal.class.getName();
	private static final ILoggingHandle logging=LoggingServiceFactory.getLoggingHandle(compGetDeltaBeanLocal);

	public GetDeltaBeanLocal(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * The delta is handed out once: the manager starts a new delta for the changes to come.
	 * Returns null when no Config exists for the ID.
	 */
	public LocalDeltaBean executeCommand(String configId) throws IpcCommandException
	{
		try {
			String subLocation = compGetDeltaBeanLocal + EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);

			if (getConfig(configId) == null) {
				return null;
			}
			KBOManager kboManager = getKBOManager(configId);
			checkIfKboManagerNull(kboManager, logging, configId);

			LocalDeltaBean localDeltaBean = kboManager.getLocalDeltaBeanManager().getLocalDeltaBean();
			logging.exiting(subLocation);
			return localDeltaBean;
		} catch (Exception exc) {
			throw new IpcCommandException("Exception caught in GetDeltaBeanLocal.executeCommand", exc);
		}
	}
}

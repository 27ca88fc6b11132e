package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;

/**
 * 
 * Get Config returns the configuration with the given id from the KBO manager
 * of the config session.
 * 
 */
public class GetConfig extends SCECommand {

	/** The Component Logger */
	private static String compGetConfig = GetConfig.class.getName();
	private final static ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetConfig);

	public GetConfig(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Gets the config from the KBO manager.
	 * 
	 * @param configSessionID
	 *            the config session id
	 * @param configId
	 *            the config id
	 * 
	 * @return the config, or null if no KBO manager is available
	 * 
	 * @throws IpcCommandException
	 *             the ipc command exception
	 */
	public Config executeCommand(String configSessionID, String configId)
			throws IpcCommandException {
		// VirtualMachineError and ThreadDeath are rethrown as they are; every other failure,
		// including runtime exceptions, is wrapped. The exiting log is skipped on any failure.
		try {
			final String subLocation = compGetConfig
					+ " executeCommand{..}";
			logging.entering(subLocation);
			Config config =  null;
			KBOManager kboManager = getKBOManager(configSessionID);
			// With no KBO manager for the session id, this returns null instead of failing.
			if(!DataUtil.isNullorEmpty(kboManager)){
				// The delta is reset on every successful lookup, before the config is read.
				kboManager.resetDelta();
				config = kboManager.getConfig(configId);
			}
			logging.exiting(subLocation);
			return config;
		}
		// propagate VM errors further
		catch (VirtualMachineError vme) {
			throw vme;
		}
		// propagate ThreadDeath further
		catch (ThreadDeath td) {
			throw td;
		} catch (Throwable throwable) {
			// wrap any other failure
			throw new IpcCommandException("GetConfig caught an exception",
					throwable);
		}
	}
}

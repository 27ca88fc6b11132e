package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

/**
 * Returns an instance of a configuration itself (the engine object), given by its id.
 */
public class GetEALInstance extends SCECommand {

	private static String compGetEALInstance = GetEALInstance.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetEALInstance);

	public GetEALInstance(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Classical models address instances by their numeric id, others by the KBO instance id.
	 * 
	 * @param configId
	 *            the id of the configuration
	 * @param instId
	 *            the id of the instance
	 * @return the instance
	 * @throws IpcCommandException
	 *             if the configuration or the instance does not exist
	 */
	public Instance executeCommand(String configId, String instId) throws IpcCommandException {
		String subLocation = compGetEALInstance + EXECUTE_COMMAND_STRING;
		logging.entering(subLocation);

		Config config = getConfig(configId);
		checkIfConfigNull(config, logging);
		boolean isModelClassical = config.isClassical();
		if (!configSessionManager.isKboSwitchBoo()) {
			isModelClassical = true;
		}

		Instance inst = null;
		if (isModelClassical) {
			checkIfInstIsNumber(instId);
			inst = config.getInstance(Integer.parseInt(instId));
		} else {
			KBOManager kboManager = getKBOManager(configId);
			if (!DataUtil.isNullorEmpty(kboManager)) {
				inst = kboManager.getInstance(instId);
			}
		}
		checkIfInstanceNull(inst, logging, instId);

		logging.exiting(subLocation);
		return inst;
	}

}

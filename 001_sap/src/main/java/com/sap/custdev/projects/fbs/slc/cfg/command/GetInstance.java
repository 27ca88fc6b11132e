package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

/**
 * Returns the data of one instance of a configuration, given by its id or by its external
 * instance number.
 */
public class GetInstance extends SCECommand {

	private static String compGetInstance = GetInstance.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetInstance);

	public GetInstance(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Classical models address instances by their numeric id, others by the KBO instance id.
	 * 
	 * @param configId
	 *            the id of the configuration
	 * @param instId
	 *            the id of the instance
	 * @return the data of the instance
	 * @throws IpcCommandException
	 *             if the configuration or the instance does not exist
	 */
	public IInstanceData executeCommand(String configId, String instId) throws IpcCommandException {
		startMonitoring(compGetInstance);
		try {
			String subLocation = compGetInstance + EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);

			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);
			boolean isModelClassical = config.isClassical();
			if (!configSessionManager.isKboSwitchBoo()) {
				isModelClassical = true;
			}
			KBOManager kboManager = getKBOManager(configId);
			if (!DataUtil.isNullorEmpty(kboManager)) {
				kboManager.resetDelta();
			}

			Instance inst = null;
			if (isModelClassical) {
				checkIfInstIsNumber(instId);
				inst = config.getInstance(Integer.parseInt(instId));
			} else if (!DataUtil.isNullorEmpty(kboManager)) {
				inst = kboManager.getInstance(instId);
			}
			checkIfInstanceNull(inst, logging, instId);

			IInstanceData instanceData = ContainerUtil.createInstanceCont(inst, true, kboManager);
			logging.exiting(subLocation);
			return instanceData;
		} finally {
			endMonitoring(compGetInstance);
		}
	}

	/**
	 * Looks the instance up in all configurations of the session by its external instance number.
	 * 
	 * @param configId
	 *            the id of the configuration
	 * @param externalInstanceId
	 *            the external number of the instance
	 * @return the data of the instance
	 * @throws IpcCommandException
	 *             if the configuration or the instance does not exist
	 */
	public IInstanceData executeCommand(String configId, int externalInstanceId) throws IpcCommandException {
		startMonitoring(compGetInstance);
		try {
			String subLocation = compGetInstance + EXECUTE_COMMAND_STRING;
			logging.entering(subLocation);

			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);
			KBOManager kboManager = getKBOManager(configId);

			Instance inst = null;
			if (DataUtil.isNullorEmpty(kboManager)) {
				inst = config.getInstance(externalInstanceId);
			} else {
				kboManager.resetDelta();
				inst = kboManager.getInstance(externalInstanceId);
			}
			checkIfInstanceNull(inst, logging, String.valueOf(externalInstanceId));

			IInstanceData instanceData = ContainerUtil.createInstanceCont(inst, true, kboManager);
			logging.exiting(subLocation);
			return instanceData;
		} finally {
			endMonitoring(compGetInstance);
		}
	}

}

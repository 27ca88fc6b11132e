package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

/**
 * A command that handles clearing of characteristic values for an instance of the
 * configuration denoted by the id.
 */
public class ClearCsticValues extends SCECommand {

	private static String compClearCsticValues = ClearCsticValues.class.getName();
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compClearCsticValues);

	public ClearCsticValues(
			ConfigSessionManager configSessionManager) {
		super(configSessionManager);

	}

	/**
	 * Clears the given characteristic values of the instance via the KBO
	 * manager of the configuration. Returns an instance of IDeltaBean on
	 * which the caller can view the changes, or null if the configuration
	 * has no KBO manager.
	 * 
	 * @param configSessionID id of the configuration
	 * @param instId id of the instance whose values are cleared
	 * @param csticNames names of the characteristics to clear
	 * @param owner owner of the values to clear
	 * @throws IpcCommandException if the configuration is missing
	 */

	public IDeltaBean executeCommand(String configSessionID, String instId,
			String[] csticNames, expl_owner owner) throws IpcCommandException {

		final String subLocation = compClearCsticValues + " executeCommand{..}";
		logging.entering(subLocation);
		Config config = getConfig(configSessionID);
		// Fails before any KBO work when the configuration is missing.
		checkIfConfigNull(config, logging);

		boolean isModelClassical = config.isClassical();

		Instance instance = null;
		KBOManager kboManager = getKBOManager(configSessionID);

		// Without a KBO manager nothing is cleared, and the caller gets null instead of a delta
		// bean.
		if (!(DataUtil.isNullorEmpty(kboManager))) {

			// The delta is reset first so the returned delta bean holds only the changes of this
			// clear. Remote population is switched on just for the clear call.
			kboManager.resetDelta();
			kboManager.activateRemoteDeltaBeanPopulation();

			// Classical models take the instance by its uid from the config, others from the KBO
			// manager.
			if (isModelClassical)
				instance = config.getInstance(Integer.parseInt(instId));
			else
				instance = kboManager.getInstance(instId);

			kboManager.clearCsticValues(instance, csticNames, owner);
			kboManager.deactivateRemoteDeltaBeanPopulation();

			logging.exiting(subLocation);
			return kboManager.getDeltaBean();
		} else {
			logging.exiting(subLocation);
			return null;
		}

	}

}

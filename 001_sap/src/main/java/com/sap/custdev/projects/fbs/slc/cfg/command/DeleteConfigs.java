/*
 * Closes and forgets every configuration in the session. For each config id in the session's
 * config map, it looks up the KBO manager, resets its delta and closes every non-null
 * configuration that getAllConfigs returns. Afterwards both the config map and the config-to-KBO
 * map are cleared. A null or empty config map returns at once, with nothing changed.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;

import java.util.Iterator;
import java.util.Map;

public class DeleteConfigs extends SCECommand {

	private static String compDeleteConfigs = DeleteConfigs.class.getName();
	private final static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compDeleteConfigs);

	/**
	 * Constructor.
	 *
	 * @param configSessionManager
	 *            session manager this command works on
	 */
	public DeleteConfigs(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 *
	 *
	 * @throws IpcCommandException
	 */
	public void executeCommand() throws IpcCommandException {

		startMonitoring(compDeleteConfigs);

		try {

			String subLocation = compDeleteConfigs + " executeCommand{..}";
			logging.entering(subLocation);

			Map configs = configSessionManager.getConfigs();

			if (DataUtil.isNullorEmpty(configs)) {
				if (logging.beDebug()) {
					logging.debugT("No configuration there to be deleted");
				}
				// The early return still passes through finally, so monitoring is ended.
				return;
			}

			Iterator configIter = configs.keySet().iterator();
			Config config;

			Map configKBO = configSessionManager.getConfigKBO();
			Config[] subConfigArray = null;
			KBOManager kboManager = null;

			String configId;
			while (configIter.hasNext()) {
				kboManager = null;
				configId = (String) configIter.next();
				try {
					if (configKBO != null) {
						kboManager = (KBOManager) configKBO.get(configId);
						if (!DataUtil.isNullorEmpty(kboManager)) {
							kboManager.resetDelta();
						}
					}
				} catch (ClassCastException cce) {
					// A config-to-KBO map value that is not a KBOManager stops the loop here,
					// before any map is cleared.
					throw new IpcCommandException(cce.getMessage(), cce);
				}

				// Ids without a manager close nothing, but they are still removed when the maps
				// are cleared below.
				if (kboManager != null) {
					subConfigArray = kboManager.getAllConfigs();
					if (!DataUtil.isNullorEmpty(subConfigArray)) {
						int size = subConfigArray.length;
						for (int i = 0; i < size; i++) {
							config = subConfigArray[i];
							if (config != null) {
								kboManager.closeConfig(config);
							}
						}
					}
				}
			}

			// Clearing happens after the loop because clearing the map while iterating over its
			// key set would fail with ConcurrentModificationException.
			configs.clear();
			if (configKBO != null) {
				configKBO.clear();
			}

			if (logging.beDebug()) {
				logging.debugT("All configurations removed successfully");
			}

			logging.exiting(subLocation);

		} finally {
			endMonitoring(compDeleteConfigs);
		}
	}
}

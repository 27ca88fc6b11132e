package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigProfiling;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the profiling results of a configuration and its sub-configurations, as collected since
 * the profiling was started.
 */
public class GetConfigProfiling extends SCECommand {

	private static String compGetConfigProfiling = GetConfigProfiling.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetConfigProfiling);

	public GetConfigProfiling(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * @param configSessionID
	 *            the id of the configuration session, whose KBO manager holds the profiling
	 * @param configId
	 *            the configuration to report on
	 * @return the profiling results; empty if there is no KBO manager
	 */
	public List<IConfigProfiling> executeCommand(String configSessionID, String configId) {
		String subLocation = compGetConfigProfiling + EXECUTE_COMMAND_STRING;
		logging.entering(subLocation);

		List<IConfigProfiling> profiling = null;
		KBOManager kboManager = getKBOManager(configSessionID);
		checkIfKboManagerNull(kboManager, logging, configSessionID);
		if (!DataUtil.isNullorEmpty(kboManager)) {
			profiling = kboManager.getConfigProfiling(configId);
		}
		if (profiling == null) {
			profiling = new ArrayList<IConfigProfiling>();
		}
		logging.exiting(subLocation);
		return profiling;
	}

}

package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.KnowledgeBase;

/**
 * 
 * Get ConfigInfo collects the info data of the configuration at the current
 * status.
 * 
 */
public class GetConfigInfo extends SCECommand {

	/** The Component Logger */
	private static String compGetConfigInfo = GetConfigInfo.class
			.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetConfigInfo);

	/**
	 * @param configSessionManager
	 *            the config session manager
	 */
	public GetConfigInfo(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Gets the config info data.
	 * 
	 * @param configId
	 *            the config id
	 * @param getContext
	 *            whether the context is to be included
	 * 
	 * @return the config info data
	 * 
	 * @throws IpcCommandException
	 *             the ipc command exception
	 */
	public IConfigInfoData executeCommand(String configId,
			boolean getContext) throws IpcCommandException {

		startMonitoring(compGetConfigInfo);
		try {
			final String subLocation = compGetConfigInfo
					+ " executeCommand{..}";
			logging.entering(subLocation);
			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);
			IConfigInfoData rootConfigInfo = new ConfigInfoData();
			KBOManager kboMgr = getKBOManager(configId);
			// With a KBO manager, the manager builds the data after resetting its delta. Otherwise
			// the local setConfigData is used.
			if(!DataUtil.isNullorEmpty(kboMgr)){
				kboMgr.resetDelta();
				rootConfigInfo = kboMgr.setConfigData(config, getContext);
				rootConfigInfo.setRootInstanceId(ContainerUtil.createInstanceCont(config.getRootInstance(), false, kboMgr).getInstId());
			}else{
				rootConfigInfo = setConfigData(config, getContext);
			}
			// This overwrites the config id that setConfigData set (config name) with the caller's
			// configId.
			rootConfigInfo.setConfigId(configId);
			logging.exiting(subLocation);
			return rootConfigInfo;
		} finally {

			endMonitoring(compGetConfigInfo);
		}
	}

	/**
	 * Builds the info data of the given config.
	 * 
	 * @param config
	 *            the config
	 * @param isAttribute_requested
	 *            whether the context is to be included
	 * @return the config info data
	 */
	public IConfigInfoData setConfigData(Config config,boolean isAttribute_requested) {
		// config must be non-null, with a root instance, an item and a knowledge base. Otherwise a
		// NullPointerException is thrown.
		IConfigInfoData configInfo = new ConfigInfoData();
		configInfo.setConfigId(config.getName());
		configInfo.setRootInstanceId(Integer.toString(config
				.getRootInstance().getUid()));
		configInfo.setComplete(config.getItem().isConfigComplete());
		configInfo.setConsistent(!config.isConflicting());
		// Classical models get an empty mode string and all others get "1".
		String sceMode = config.isClassical() ? "" : "1";
		configInfo.setSceMode(sceMode);
		configInfo.setSingleLevel(config.isSingleLevel());
		final KnowledgeBase kb1 = config.getKnowledgeBase();
		configInfo.setKbId(kb1.getKb().get_uid());
		configInfo.setKbLogSys(kb1.getKbLogsys());
		configInfo.setKbName(kb1.getKbName());
		configInfo.setKbProfile(config.getProfileName());
		configInfo.setKbVersion(kb1.getVersion());
		// The build number is stored as a decimal string, e.g. 12 becomes "12".
		configInfo.setKbBuildNumber(String.valueOf(kb1.getBuild()));
		// The context is set only on request; otherwise it stays at the bean's default.
		if(isAttribute_requested)
			configInfo.setContext(config.getContext());
		configInfo.setConfigLastChanged(config.getLastChangeTimestamp());
		return configInfo;
	}

}

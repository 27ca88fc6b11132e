package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.KnowledgeBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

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
			// The instance map comes from the session's item info. A missing container or a
			// missing map counts as empty, which makes rootInstanceId null.
			IConfigContainer cfgContainer = configSessionManager.getConfigSession().getConfigItemInfo(configId);
			Map<String, String> instMap = null;
			if(null != cfgContainer){
				instMap = cfgContainer.getInstanceMap();
			}
			if(null == instMap){
				instMap = new HashMap<>();
			}
			String rootInstanceId = getInstanceId(instMap);
			IConfigInfoData rootConfigInfo = new ConfigInfoData();
			KBOManager kboMgr = (KBOManager) getKBOManager(configId);
			// With a KBO manager, the manager builds the data after resetting its delta. Otherwise
			// the local setConfigData is used.
			if(!DataUtil.isNullorEmpty(kboMgr)){
				kboMgr.resetDelta();
				rootConfigInfo = ((KBOManager) kboMgr).setConfigData(config, getContext);
			}else{
				rootConfigInfo = setConfigData(config, getContext);
			}
			// This overwrites the config id and root instance id that setConfigData set (config
			// name, root instance uid). It uses the caller's configId and the instance-map key
			// instead, which may be null.
			rootConfigInfo.setConfigId(configId);
			rootConfigInfo.setRootInstanceId(rootInstanceId);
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
	
	/**
	 * Returns the last key of the instance map.
	 * 
	 * @param instMap
	 *            the instance map
	 * @return the instance id, or null if the map is empty
	 */
	private String getInstanceId(Map instMap) {
		// Returns the last key in the map's iteration order. For keys "1","2","3" in a
		// LinkedHashMap this gives "3"; with a HashMap the order is unspecified.
		if(DataUtil.isNullorEmpty(instMap)){
			return null;
		}
		Set instSet = instMap.keySet();
		String instanceId = null;
		String value = null;
		for (Iterator iter = instSet.iterator(); iter.hasNext();) {
			instanceId = (String) iter.next();
		}
		return instanceId;
	}

}

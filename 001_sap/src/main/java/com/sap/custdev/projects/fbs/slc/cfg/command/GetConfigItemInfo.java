/*
 * Builds a container listing the items of one configuration, chosen by config id. The config is
 * looked up and checked, and its completeness is copied onto its external form. Classical models
 * are converted from that external form by ExternalConfigConverter. Other models take their
 * container from the order mapper handler held by the session manager. The KBO manager's delta is
 * reset before that branch, and the non-classical branch resets it again afterwards.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.IConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.OrderMapperHandler;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ExternalConfigConverter;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.kbrt.ext_config_writable;
import com.sap.sce.kbrt.ext_configuration;

/**
 * 
 * Get ConfigItemInfo which will get all items of the configuration.
 * 
 */
public class GetConfigItemInfo extends SCECommand {

	/** The Component Logger */
	private static String compGetConfigItemInfo = GetConfigItemInfo.class
			.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetConfigItemInfo);

	/**
	 * @param configManager
	 *            the config session manager
	 */
	public GetConfigItemInfo(ConfigSessionManager configManager) {
		super(configManager);
	}

	/**
	 * Generate container with all config items
	 * 
	 * @param configId
	 * @param instanceId
	 * @param configSessionObject
	 * @return {@link IConfigContainer} 
	 * @throws IpcCommandException
	 */
	public IConfigContainer executeCommand(String configId,
			String instanceId, IConfigSession configSessionObject)
			throws IpcCommandException {
		startMonitoring(compGetConfigItemInfo);
		try {
			Config config = getConfig(configId);
			// A missing config stops the method here, so later lines may dereference config.
			checkIfConfigNull(config, logging);
			boolean complete = config.getItem()
					.isConfigComplete();
			boolean isModelClassical = config.isClassical();
			ext_config_writable wConfig = (ext_config_writable) config
					.toExternal();
			// Copies the live completeness flag onto the external copy, so a container converted
			// from it reports the current state.
			wConfig.set_completeness(complete);
			ext_configuration extConfig = wConfig;
			// Stays an empty container when the model is not classical and no order mapper handler
			// is registered for this config id.
			IConfigContainer configContainer = new ConfigContainer();
			KBOManager kboMgr = getKBOManager(configId);
			kboMgr.resetDelta();
			if (isModelClassical) {
				configContainer = new ConfigContainer();
				ExternalConfigConverter.getConfig(extConfig, configContainer);
			} else {
				OrderMapperHandler omHandler = configSessionManager
						.getOmHandler(configId);
				if (null != omHandler) {
					configContainer = omHandler.getConfigContainerData(config);
				}
				kboMgr = getKBOManager(configId);
				kboMgr.resetDelta();
			}
			return configContainer;
		} finally {
			// Runs in finally, so each startMonitoring call is paired with an endMonitoring call
			// even when the config lookup throws.
			endMonitoring(compGetConfigItemInfo);
		}
	}

}

package com.sap.custdev.projects.fbs.slc.cml.configmgr;

import com.sap.vmc.config.ConfigException;
import com.sap.vmc.config.ConfigManager;
import com.sap.vmc.config.Configuration;
import com.sap.vmc.config.impl.ConfigManagerImpl;

/**
 * Gives the engines access to their configurations, each named by an application name and a
 * logical name. The configurations are read by the configuration manager of the service layer
 * from the files its list names.
 */
public class ConfigManagerFactory {

	private static final ConfigManagerFactory INSTANCE = new ConfigManagerFactory(new ConfigManagerImpl());

	private final ConfigManager configManager;

	protected ConfigManagerFactory(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public static ConfigManagerFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the configuration of the application with the given logical name, or null if there
	 * is no such configuration.
	 * 
	 * @throws ConfigManagerException if the configurations cannot be read
	 */
	public Configuration retrieveConfig(String appName, String logicalName) throws ConfigManagerException {
		try {
			return configManager.retrieveConfig(appName, logicalName);
		} catch (ConfigException e) {
			throw new ConfigManagerException("Configuration " + appName + "/" + logicalName + " cannot be read", e);
		}
	}
}

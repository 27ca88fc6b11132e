package com.sap.custdev.projects.fbs.slc.cml.configmgr;

import com.sap.vmc.config.Configuration;

/**
 * Gives the engines access to their configurations, each named by an application name and a
 * logical name.
 */
public class ConfigManagerFactory {

	private static final ConfigManagerFactory INSTANCE = new ConfigManagerFactory();

	protected ConfigManagerFactory() {
	}

	public static ConfigManagerFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the configuration of the application with the given logical name.
	 * 
	 * @throws ConfigManagerException if the configuration cannot be read
	 */
	public Configuration retrieveConfig(String appName, String logicalName) throws ConfigManagerException {
		throw new ConfigManagerException("REVISIT");
	}
}

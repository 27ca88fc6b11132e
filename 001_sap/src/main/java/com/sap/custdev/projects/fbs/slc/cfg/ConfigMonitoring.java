package com.sap.custdev.projects.fbs.slc.cfg;

import com.sap.sxe.configuration.engine_settings;

/**
 * The monitoring bean of the configuration sessions, registered with the MBean server of the
 * container. It shows the settings the configuration engine currently runs with.
 */
public class ConfigMonitoring implements ConfigMonitoringMBean {

	@Override
	public String getEngineSettings() {
		return engine_settings.getLogSettingsAsString();
	}

}

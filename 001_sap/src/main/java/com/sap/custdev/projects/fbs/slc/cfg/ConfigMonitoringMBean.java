package com.sap.custdev.projects.fbs.slc.cfg;

/**
 * The management interface of {@link ConfigMonitoring}.
 */
public interface ConfigMonitoringMBean {

	/**
	 * @return the settings of the configuration engine as text
	 */
	public String getEngineSettings();

}

package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigTasksData;
import java.io.Serializable;
import java.util.List;

/**
 * The tasks of a configuration: all tasks of its knowledge base and the loaded ones.
 */
public class ConfigTasksData implements IConfigTasksData, Serializable {

	private static final long serialVersionUID = 1L;

	private String configName;
	private String kbName;
	private String kbVersion;
	private List<String> allTaskNames;
	private List<String> loadedTaskNames;

	public ConfigTasksData() {
	}

	/**
	 * @param configName
	 *            the name of the configuration
	 * @param kbName
	 *            the name of its knowledge base
	 * @param kbVersion
	 *            the version of its knowledge base
	 */
	public ConfigTasksData(String configName, String kbName, String kbVersion) {
		this.configName = configName;
		this.kbName = kbName;
		this.kbVersion = kbVersion;
	}

	@Override
	public String getConfigName() {
		return configName;
	}

	@Override
	public void setConfigName(String configName) {
		this.configName = configName;
	}

	@Override
	public String getKbName() {
		return kbName;
	}

	@Override
	public void setKbName(String kbName) {
		this.kbName = kbName;
	}

	@Override
	public String getKbVersion() {
		return kbVersion;
	}

	@Override
	public void setKbVersion(String kbVersion) {
		this.kbVersion = kbVersion;
	}

	@Override
	public List<String> getAllTaskNames() {
		return allTaskNames;
	}

	@Override
	public void setAllTaskNames(List<String> allTaskNames) {
		this.allTaskNames = allTaskNames;
	}

	@Override
	public List<String> getLoadedTaskNames() {
		return loadedTaskNames;
	}

	@Override
	public void setLoadedTaskNames(List<String> loadedTaskNames) {
		this.loadedTaskNames = loadedTaskNames;
	}

	@Override
	public String toString() {
		return "ConfigTasksData [configName=" + configName + ", kbName=" + kbName + ", kbVersion=" + kbVersion + ", allTaskNames=" + allTaskNames + ", loadedTaskNames=" + loadedTaskNames + "]";
	}

}

package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.List;

/**
 * The tasks of a configuration: all tasks of its knowledge base and the loaded ones.
 */
public interface IConfigTasksData extends Serializable {

	public String getConfigName();

	public void setConfigName(String configName);

	public String getKbName();

	public void setKbName(String kbName);

	public String getKbVersion();

	public void setKbVersion(String kbVersion);

	public List<String> getAllTaskNames();

	public void setAllTaskNames(List<String> allTaskNames);

	public List<String> getLoadedTaskNames();

	public void setLoadedTaskNames(List<String> loadedTaskNames);

}

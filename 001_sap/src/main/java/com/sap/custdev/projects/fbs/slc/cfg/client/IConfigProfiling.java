/*
 * Holds profiling data of a configuration: its name, its knowledge-base id, name and version, a
 * result string and a list of DependencyProfiling entries.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import com.sap.custdev.projects.fbs.slc.cfg.command.beans.DependencyProfiling;
import java.io.Serializable;
import java.util.List;

/**
 * The profiling result of a configuration: the time spent in its dependencies.
 */
public interface IConfigProfiling extends Serializable {

	public String getConfigName();

	public void setConfigName(String configName);

	public String getKbID();

	public void setKbID(String kbID);

	public String getKbName();

	public void setKbName(String kbName);

	public String getKbVersion();

	public void setKbVersion(String kbVersion);

	public String getProfilingresult();

	public void setProfilingresult(String profilingresult);

	/**
	 * The list has no setter; entries are added one at a time through
	 * addToDependencyProfilingList.
	 */
	public List<DependencyProfiling> getDependencyProfilingList();

	public void addToDependencyProfilingList(DependencyProfiling dependencyProfiling);

}

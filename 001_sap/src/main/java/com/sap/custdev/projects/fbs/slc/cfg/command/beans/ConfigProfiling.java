/*
 * Holds the profiling result of one configuration as a serializable value object: the name of the
 * configuration, the id, name and version of its knowledge base, a result string and a list of
 * per-dependency profiling entries. The scalar fields are set one by one through setters. The list
 * starts empty and grows only through addToDependencyProfilingList, since no setter replaces it.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigProfiling;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The profiling result of a configuration: the time spent in its dependencies.
 */
public class ConfigProfiling implements IConfigProfiling, Serializable {

	private static final long serialVersionUID = 1L;

	private String configName;
	private String kbID;
	private String kbName;
	private String kbVersion;
	private String profilingresult;
	/**
	 * Created with the object, so the list is never null and adding needs no null check.
	 */
	private List<DependencyProfiling> dependencyProfilingList = new ArrayList<DependencyProfiling>();

	@Override
	public String getConfigName() {
		return configName;
	}

	@Override
	public void setConfigName(String configName) {
		this.configName = configName;
	}

	@Override
	public String getKbID() {
		return kbID;
	}

	@Override
	public void setKbID(String kbID) {
		this.kbID = kbID;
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
	public String getProfilingresult() {
		return profilingresult;
	}

	@Override
	public void setProfilingresult(String profilingresult) {
		this.profilingresult = profilingresult;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes to it show up in this object and in
	 * toString.
	 */
	@Override
	public List<DependencyProfiling> getDependencyProfilingList() {
		return dependencyProfilingList;
	}

	/**
	 * The list is printed through its own toString, which renders each DependencyProfiling by its
	 * toString.
	 */
	@Override
	public String toString() {
		return "ConfigProfiling [configName=" + configName + ", kbID=" + kbID + ", kbName=" + kbName + ", kbVersion=" + kbVersion + ", profilingresult=" + profilingresult + ", dependencyProfilingList=" + dependencyProfilingList + "]";
	}


	/**
	 * Appends in call order with no check for null or duplicates, so an entry added twice appears
	 * twice.
	 */
	@Override
	public void addToDependencyProfilingList(DependencyProfiling dependencyProfiling) {
		dependencyProfilingList.add(dependencyProfiling);
	}
}

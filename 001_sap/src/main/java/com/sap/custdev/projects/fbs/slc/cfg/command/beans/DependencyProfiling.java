package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * The profiling result of one dependency: its name, time and number of calls.
 */
public class DependencyProfiling implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dependencyName;
	private String dependencyTime;
	private String dependencyNumberOfCalls;

	public String getDependencyName() {
		return dependencyName;
	}

	public void setDependencyName(String dependencyName) {
		this.dependencyName = dependencyName;
	}

	public String getDependencyTime() {
		return dependencyTime;
	}

	public void setDependencyTime(String dependencyTime) {
		this.dependencyTime = dependencyTime;
	}

	public String getDependencyNumberOfCalls() {
		return dependencyNumberOfCalls;
	}

	public void setDependencyNumberOfCalls(String dependencyNumberOfCalls) {
		this.dependencyNumberOfCalls = dependencyNumberOfCalls;
	}

	@Override
	public String toString() {
		return "DependencyProfiling [dependencyName=" + dependencyName + ", dependencyTime=" + dependencyTime + ", dependencyNumberOfCalls=" + dependencyNumberOfCalls + "]";
	}


	/**
	 * Returns the line of the profiling result of the whole configuration that reports this
	 * dependency, or the entry itself as text if the result has no such line.
	 * 
	 * @param profilingResult
	 *            the profiling result of the configuration, one line per dependency
	 */
	public String toString(String profilingResult) {
		if (profilingResult != null && dependencyName != null) {
			Pattern namePattern = Pattern.compile("(?<!\\w)" + Pattern.quote(dependencyName) + "(?!\\w)");
			for (String line : profilingResult.split("\n")) {
				if (namePattern.matcher(line).find()) {
					return line.trim();
				}
			}
		}
		return toString();
	}
}

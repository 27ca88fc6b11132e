/*
 * Pairs a module name with an int trace level in a mutable serializable bean.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ITraceSettings;
import java.io.Serializable;

/**
 * The trace level of a module of the engine.
 */
public class TraceSettings implements ITraceSettings, Serializable {

	private static final long serialVersionUID = 1L;

	private String module;
	/**
	 * Primitive int, so an unset level reads as 0; no range is enforced, so negative or very large
	 * values are kept as given.
	 */
	private int level;

	@Override
	public String getModule() {
		return module;
	}

	@Override
	public void setModule(String module) {
		this.module = module;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "TraceSettings [module=" + module + ", level=" + level + "]";
	}

}

package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The trace level of a module of the engine.
 */
public interface ITraceSettings extends Serializable {

	public String getModule();

	public void setModule(String module);

	public int getLevel();

	public void setLevel(int level);

}

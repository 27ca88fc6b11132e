/*
 * Holds the outcome of loading one configuration: the two flags loadedFromExt and
 * kb_version_changed and the string msg_lvl, all set and read through IConfigLoadStatus. The flags
 * default to false and msg_lvl to null, so a status that was never filled reads as not
 * loadedFromExt, with no kb_version_changed and no level.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigLoadStatus;
import java.io.Serializable;

/**
 * The status of the loading of a configuration.
 */
public class ConfigLoadStatus implements IConfigLoadStatus, Serializable {

	private static final long serialVersionUID = 1L;

	private boolean loadedFromExt;
	private boolean kb_version_changed;
	private String msg_lvl;

	@Override
	public boolean isLoadedFromExt() {
		return loadedFromExt;
	}

	@Override
	public void setLoadedFromExt(boolean loadedFromExt) {
		this.loadedFromExt = loadedFromExt;
	}

	@Override
	public boolean isKb_version_changed() {
		return kb_version_changed;
	}

	@Override
	public void setKb_version_changed(boolean kb_version_changed) {
		this.kb_version_changed = kb_version_changed;
	}

	@Override
	public String getMsg_lvl() {
		return msg_lvl;
	}

	@Override
	public void setMsg_lvl(String msg_lvl) {
		this.msg_lvl = msg_lvl;
	}

	@Override
	public String toString() {
		return "ConfigLoadStatus [loadedFromExt=" + loadedFromExt + ", kb_version_changed=" + kb_version_changed + ", msg_lvl=" + msg_lvl + "]";
	}

}

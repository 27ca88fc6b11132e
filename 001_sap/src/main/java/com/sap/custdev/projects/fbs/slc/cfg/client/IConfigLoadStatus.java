/*
 * Tells how a configuration was loaded: whether it came from an external form, whether its
 * knowledge-base version changed, and a message level as a string.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The status of the loading of a configuration.
 */
public interface IConfigLoadStatus extends Serializable {

	public boolean isLoadedFromExt();

	public void setLoadedFromExt(boolean loadedFromExt);

	public boolean isKb_version_changed();

	public void setKb_version_changed(boolean kb_version_changed);

	public String getMsg_lvl();

	public void setMsg_lvl(String msg_lvl);

}

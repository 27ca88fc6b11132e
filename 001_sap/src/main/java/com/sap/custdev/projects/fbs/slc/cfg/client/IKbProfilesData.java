/*
 * Describes one profile of a knowledge base by its profile name, user interface name and root
 * instance string.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A profile of a knowledge base.
 */
public interface IKbProfilesData extends Serializable {

	public String getKbProfile();

	public void setKbProfile(String kbProfile);

	public String getUiName();

	public void setUiName(String uiName);

	public String getRootInstanceMean();

	public void setRootInstanceMean(String rootInstanceMean);

}

/*
 * Pairs a characteristic group name with an isKnown flag and the ICsticData entries of that group.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The characteristics of a characteristic group.
 */
public interface ICsticInGroups extends Serializable {

	public String getGroupName();

	public void setGroupName(String groupName);

	public Boolean getIsKnown();

	public void setIsKnown(boolean isKnown);

	public ICsticData[] getCstic();

	public void setCstic(ICsticData[] cstic);

}

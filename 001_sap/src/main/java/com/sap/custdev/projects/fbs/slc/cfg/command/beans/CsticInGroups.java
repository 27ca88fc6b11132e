/*
 * Holds a group name, a known flag and the characteristic data of that group, in a bean that
 * implements ICsticInGroups and Serializable; each setter stores its argument and each getter
 * hands it back unchanged.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticInGroups;
import java.io.Serializable;
import java.util.Arrays;

/**
 * The characteristics of a characteristic group.
 */
public class CsticInGroups implements ICsticInGroups, Serializable {

	private static final long serialVersionUID = 1L;

	private String groupName;
	/**
	 * Null until setIsKnown is first called; the setter takes a primitive and boxes it, so after
	 * that the field holds TRUE or FALSE.
	 */
	private Boolean isKnown;
	private ICsticData[] cstic;

	@Override
	public String getGroupName() {
		return groupName;
	}

	@Override
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public Boolean getIsKnown() {
		return isKnown;
	}

	@Override
	public void setIsKnown(boolean isKnown) {
		this.isKnown = Boolean.valueOf(isKnown);
	}

	@Override
	public ICsticData[] getCstic() {
		return cstic;
	}

	@Override
	public void setCstic(ICsticData[] cstic) {
		this.cstic = cstic;
	}

	@Override
	public String toString() {
		return "CsticInGroups [groupName=" + groupName + ", isKnown=" + isKnown + ", cstic=" + Arrays.toString(cstic) + "]";
	}

}

/*
 * Describes one characteristic group by its name, its description and two Boolean states, in a
 * bean that implements ICsticsGroups and Serializable.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticsGroups;
import java.io.Serializable;

/**
 * A characteristic group of an instance with its state.
 */
public class CsticsGroups implements ICsticsGroups, Serializable {

	private static final long serialVersionUID = 1L;

	private String groupName;
	private String groupDescription;
	/**
	 * Both states are null until set. The getters use the is prefix yet return Boolean, so a
	 * caller writing if (isGroupConsistent()) on a fresh bean gets a NullPointerException.
	 */
	private Boolean groupConsistent;
	private Boolean groupRequired;

	@Override
	public String getGroupName() {
		return groupName;
	}

	@Override
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public String getGroupDescription() {
		return groupDescription;
	}

	@Override
	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

	@Override
	public Boolean isGroupConsistent() {
		return groupConsistent;
	}

	/**
	 * The setter names carry an Is that the field names lack. They box the primitive, so once a
	 * state is set it is never null again.
	 */
	@Override
	public void setIsGroupConsistent(boolean groupConsistent) {
		this.groupConsistent = Boolean.valueOf(groupConsistent);
	}

	@Override
	public Boolean isGroupRequired() {
		return groupRequired;
	}

	@Override
	public void setIsGroupRequired(boolean groupRequired) {
		this.groupRequired = Boolean.valueOf(groupRequired);
	}

	@Override
	public String toString() {
		return "CsticsGroups [groupName=" + groupName + ", groupDescription=" + groupDescription + ", groupConsistent=" + groupConsistent + ", groupRequired=" + groupRequired + "]";
	}

}

/*
 * Describes one characteristic group of an instance: its name, its description, and two state
 * flags, consistent and required.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A characteristic group of an instance with its state.
 */
public interface ICsticsGroups extends Serializable {

	public String getGroupName();

	public void setGroupName(String groupName);

	public String getGroupDescription();

	public void setGroupDescription(String groupDescription);

	/**
	 * The getters return Boolean while the setters take boolean, so unboxing a getter result needs
	 * a null check.
	 */
	public Boolean isGroupConsistent();

	public void setIsGroupConsistent(boolean groupConsistent);

	public Boolean isGroupRequired();

	public void setIsGroupRequired(boolean groupRequired);

}

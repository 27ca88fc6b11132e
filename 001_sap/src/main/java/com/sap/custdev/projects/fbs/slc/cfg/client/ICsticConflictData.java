/*
 * Describes a conflict on one characteristic: the id of its instance, the characteristic's names,
 * a text and the IJustificationData entries that explain it.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A conflict of a characteristic with its justifications.
 */
public interface ICsticConflictData extends Serializable {

	/**
	 * The instance id is a primitive int, as in IConflictContainer, not a string.
	 */
	public int getConflictInstanceId();

	public void setConflictInstanceId(int conflictInstanceId);

	public String getCsticName();

	public void setCsticName(String csticName);

	public String getCsticLname();

	public void setCsticLname(String csticLname);

	public String getText();

	public void setText(String text);

	public IJustificationData[] getJustifications();

	public void setJustifications(IJustificationData[] justifications);

}

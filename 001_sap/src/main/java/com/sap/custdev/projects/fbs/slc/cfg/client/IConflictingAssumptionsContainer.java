/*
 * Groups the assumptions that together cause a conflict: a group id, a conflict name, long-text
 * descriptions and the IAssumptions array.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A group of assumptions that together cause a conflict.
 */
public interface IConflictingAssumptionsContainer extends Serializable {

	public String getGroupId();

	public void setGroupId(String groupId);

	public String getConflictLongName();

	public void setConflictLongName(String conflictLongName);

	public ITextDescription[] getConflictLongText();

	public void setConflictLongText(ITextDescription[] conflictLongText);

	public IAssumptions[] getAssumptions();

	public void setAssumptions(IAssumptions[] assumptions);

}

/*
 * Groups the assumptions that together produce one conflict into a serializable bean: a group id,
 * a long name, a long text and the array of assumptions. Unlike ConflictContainer, the id here is
 * a String, not an int, and there is no author or instance.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IAssumptions;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConflictingAssumptionsContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.ITextDescription;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A group of assumptions that together cause a conflict.
 */
public class ConflictingAssumptionsContainer implements IConflictingAssumptionsContainer, Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String conflictLongName;
	private ITextDescription[] conflictLongText;
	/**
	 * Stored and returned as the same array reference, so whoever fills it keeps control of its
	 * contents. Both an empty array and null are accepted.
	 */
	private IAssumptions[] assumptions;

	@Override
	public String getGroupId() {
		return groupId;
	}

	@Override
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public String getConflictLongName() {
		return conflictLongName;
	}

	@Override
	public void setConflictLongName(String conflictLongName) {
		this.conflictLongName = conflictLongName;
	}

	@Override
	public ITextDescription[] getConflictLongText() {
		return conflictLongText;
	}

	@Override
	public void setConflictLongText(ITextDescription[] conflictLongText) {
		this.conflictLongText = conflictLongText;
	}

	@Override
	public IAssumptions[] getAssumptions() {
		return assumptions;
	}

	@Override
	public void setAssumptions(IAssumptions[] assumptions) {
		this.assumptions = assumptions;
	}

	/**
	 * Arrays.toString prints the text and the assumptions element by element, and null arrays
	 * print as null.
	 */
	@Override
	public String toString() {
		return "ConflictingAssumptionsContainer [groupId=" + groupId + ", conflictLongName=" + conflictLongName + ", conflictLongText=" + Arrays.toString(conflictLongText) + ", assumptions=" + Arrays.toString(assumptions) + "]";
	}

}

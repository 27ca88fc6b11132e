/*
 * Carries one conflict as a serializable bean: a numeric id, the author, the instance the conflict
 * lies on (numeric id, name and long name), a long text made of text descriptions, and the
 * justifications behind it. Every field is set through a setter and returned as stored, and the
 * arrays are neither copied nor checked.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConflictContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ITextDescription;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A conflict of an instance with the justifications that cause it.
 */
public class ConflictContainer implements IConflictContainer, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a primitive int, so an id that was never set reads as 0, not null.
	 * conflictInstanceId behaves the same.
	 */
	private int conflictId;
	private String conflictAuthor;
	/**
	 * It is held as an int here, while CsticData keeps its instanceId as a String, so code that
	 * links the two must convert one to the other.
	 */
	private int conflictInstanceId;
	private String conflictInstanceName;
	private String conflictInstanceLname;
	private ITextDescription[] conflictLongText;
	private IJustificationData[] justifications;

	@Override
	public int getConflictId() {
		return conflictId;
	}

	@Override
	public void setConflictId(int conflictId) {
		this.conflictId = conflictId;
	}

	@Override
	public String getConflictAuthor() {
		return conflictAuthor;
	}

	@Override
	public void setConflictAuthor(String conflictAuthor) {
		this.conflictAuthor = conflictAuthor;
	}

	@Override
	public int getConflictInstanceId() {
		return conflictInstanceId;
	}

	@Override
	public void setConflictInstanceId(int conflictInstanceId) {
		this.conflictInstanceId = conflictInstanceId;
	}

	@Override
	public String getConflictInstanceName() {
		return conflictInstanceName;
	}

	@Override
	public void setConflictInstanceName(String conflictInstanceName) {
		this.conflictInstanceName = conflictInstanceName;
	}

	@Override
	public String getConflictInstanceLname() {
		return conflictInstanceLname;
	}

	@Override
	public void setConflictInstanceLname(String conflictInstanceLname) {
		this.conflictInstanceLname = conflictInstanceLname;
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
	public IJustificationData[] getJustifications() {
		return justifications;
	}

	@Override
	public void setJustifications(IJustificationData[] justifications) {
		this.justifications = justifications;
	}

	/**
	 * Arrays.toString prints the text descriptions and justifications element by element, each by
	 * its own toString, and a null array prints as null.
	 */
	@Override
	public String toString() {
		return "ConflictContainer [conflictId=" + conflictId + ", conflictAuthor=" + conflictAuthor + ", conflictInstanceId=" + conflictInstanceId + ", conflictInstanceName=" + conflictInstanceName + ", conflictInstanceLname=" + conflictInstanceLname + ", conflictLongText=" + Arrays.toString(conflictLongText) + ", justifications=" + Arrays.toString(justifications) + "]";
	}

}

/*
 * Describes a conflict on one characteristic as a serializable bean: the numeric id of its
 * instance, the characteristic's name and long name, a plain text and the justifications. It
 * shares IJustificationData with ConflictContainer, but holds its text as one String instead of an
 * ITextDescription array.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticConflictData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import java.io.Serializable;
import java.util.Arrays;

/**
 * A conflict of a characteristic with its justifications.
 */
public class CsticConflictData implements ICsticConflictData, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so it reads 0 until set. It has the same int form as conflictInstanceId in
	 * ConflictContainer.
	 */
	private int conflictInstanceId;
	private String csticName;
	private String csticLname;
	private String text;
	private IJustificationData[] justifications;

	@Override
	public int getConflictInstanceId() {
		return conflictInstanceId;
	}

	@Override
	public void setConflictInstanceId(int conflictInstanceId) {
		this.conflictInstanceId = conflictInstanceId;
	}

	@Override
	public String getCsticName() {
		return csticName;
	}

	@Override
	public void setCsticName(String csticName) {
		this.csticName = csticName;
	}

	@Override
	public String getCsticLname() {
		return csticLname;
	}

	@Override
	public void setCsticLname(String csticLname) {
		this.csticLname = csticLname;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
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
	 * Arrays.toString lists the justifications element by element, and a null array prints as
	 * null.
	 */
	@Override
	public String toString() {
		return "CsticConflictData [conflictInstanceId=" + conflictInstanceId + ", csticName=" + csticName + ", csticLname=" + csticLname + ", text=" + text + ", justifications=" + Arrays.toString(justifications) + "]";
	}

}

/*
 * Describes a conflict as a bean: a numeric conflict id and instance id, the author, the instance
 * name strings, an array of long-text descriptions and the IJustificationData entries behind the
 * conflict.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A conflict of an instance with the justifications that cause it.
 */
public interface IConflictContainer extends Serializable {

	/**
	 * Conflict id and instance id are primitive ints here, unlike the string ids used by most
	 * other beans in this package.
	 */
	public int getConflictId();

	public void setConflictId(int conflictId);

	public String getConflictAuthor();

	public void setConflictAuthor(String conflictAuthor);

	public int getConflictInstanceId();

	public void setConflictInstanceId(int conflictInstanceId);

	public String getConflictInstanceName();

	public void setConflictInstanceName(String conflictInstanceName);

	public String getConflictInstanceLname();

	public void setConflictInstanceLname(String conflictInstanceLname);

	public ITextDescription[] getConflictLongText();

	public void setConflictLongText(ITextDescription[] conflictLongText);

	public IJustificationData[] getJustifications();

	public void setJustifications(IJustificationData[] justifications);

}

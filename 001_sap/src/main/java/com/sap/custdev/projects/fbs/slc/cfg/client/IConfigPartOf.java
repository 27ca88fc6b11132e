/*
 * Links one instance of an external configuration to its parent, as strings: parent and instance
 * id, position number, object type, class type and key, author, and a sales-relevance flag kept as
 * text.
 */
package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A part-of relation of an external configuration: an instance and its parent.
 */
public interface IConfigPartOf extends Serializable {

	public String getParentId();

	public void setParentId(String parentId);

	public String getInstId();

	public void setInstId(String instId);

	public String getPosNr();

	public void setPosNr(String posNr);

	public String getObjType();

	public void setObjType(String objType);

	public String getClassType();

	public void setClassType(String classType);

	public String getObjKey();

	public void setObjKey(String objKey);

	public String getAuthor();

	public void setAuthor(String author);

	/**
	 * Sales relevance is a String, not a boolean, so it holds whatever value the external format
	 * uses.
	 */
	public String getSalesRelevant();

	public void setSalesRelevant(String salesRelevant);

}

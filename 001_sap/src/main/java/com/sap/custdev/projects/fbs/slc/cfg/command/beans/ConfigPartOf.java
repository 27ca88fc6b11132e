/*
 * Holds one part-of relation as eight strings, linking instId to parentId together with a position
 * number, object type, class type, object key, author and the sales relevance flag. Every value is
 * stored and returned as given through IConfigPartOf. Nothing checks that parentId names an
 * existing instance or that instId differs from it.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigPartOf;
import java.io.Serializable;

/**
 * A part-of relation of an external configuration: an instance and its parent.
 */
public class ConfigPartOf implements IConfigPartOf, Serializable {

	private static final long serialVersionUID = 1L;

	private String parentId;
	private String instId;
	/**
	 * posNr is a string, so positions are kept as written, and any numeric ordering is left to
	 * callers, since string order puts 10 before 2.
	 */
	private String posNr;
	private String objType;
	private String classType;
	private String objKey;
	private String author;
	/** Boolean.TRUE or Boolean.FALSE as string */
	private String salesRelevant;

	@Override
	public String getParentId() {
		return parentId;
	}

	@Override
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public String getInstId() {
		return instId;
	}

	@Override
	public void setInstId(String instId) {
		this.instId = instId;
	}

	@Override
	public String getPosNr() {
		return posNr;
	}

	@Override
	public void setPosNr(String posNr) {
		this.posNr = posNr;
	}

	@Override
	public String getObjType() {
		return objType;
	}

	@Override
	public void setObjType(String objType) {
		this.objType = objType;
	}

	@Override
	public String getClassType() {
		return classType;
	}

	@Override
	public void setClassType(String classType) {
		this.classType = classType;
	}

	@Override
	public String getObjKey() {
		return objKey;
	}

	@Override
	public void setObjKey(String objKey) {
		this.objKey = objKey;
	}

	@Override
	public String getAuthor() {
		return author;
	}

	@Override
	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public String getSalesRelevant() {
		return salesRelevant;
	}

	@Override
	public void setSalesRelevant(String salesRelevant) {
		this.salesRelevant = salesRelevant;
	}

	@Override
	public String toString() {
		return "ConfigPartOf [parentId=" + parentId + ", instId=" + instId + ", posNr=" + posNr + ", objType=" + objType + ", classType=" + classType + ", objKey=" + objKey + ", author=" + author + ", salesRelevant=" + salesRelevant + "]";
	}

}

/*
 * Records a specialization step as six strings: the object key, type, text and class type, the key
 * it came from, and an author. Each value is stored and returned as given, with no validation, in
 * a mutable serializable bean.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.ISplInfo;
import java.io.Serializable;

/**
 * A specialization of an instance: the type it was specialized from and to.
 */
public class SplInfo implements ISplInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private String objKey;
	private String objType;
	private String objTxt;
	private String classType;
	/**
	 * Key of the object before specialization; nothing checks that it differs from objKey or
	 * refers to an existing object.
	 */
	private String fromObjKey;
	private String author;

	@Override
	public String getObjKey() {
		return objKey;
	}

	@Override
	public void setObjKey(String objKey) {
		this.objKey = objKey;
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
	public String getObjTxt() {
		return objTxt;
	}

	@Override
	public void setObjTxt(String objTxt) {
		this.objTxt = objTxt;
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
	public String getFromObjKey() {
		return fromObjKey;
	}

	@Override
	public void setFromObjKey(String fromObjKey) {
		this.fromObjKey = fromObjKey;
	}

	@Override
	public String getAuthor() {
		return author;
	}

	@Override
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Prints all six fields, the author value included, so any log line of this bean carries it.
	 */
	@Override
	public String toString() {
		return "SplInfo [objKey=" + objKey + ", objType=" + objType + ", objTxt=" + objTxt + ", classType=" + classType + ", fromObjKey=" + fromObjKey + ", author=" + author + "]";
	}

}

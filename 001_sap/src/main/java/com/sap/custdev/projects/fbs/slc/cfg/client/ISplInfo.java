package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A specialization of an instance: the type it was specialized from and to.
 */
public interface ISplInfo extends Serializable {

	public String getObjKey();

	public void setObjKey(String objKey);

	public String getObjType();

	public void setObjType(String objType);

	public String getObjTxt();

	public void setObjTxt(String objTxt);

	public String getClassType();

	public void setClassType(String classType);

	public String getFromObjKey();

	public void setFromObjKey(String fromObjKey);

	public String getAuthor();

	public void setAuthor(String author);

}

package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * The key of an object of the knowledge base.
 */
public interface IObjTabContainer extends Serializable {

	public String getObjectType();

	public void setObjectType(String objectType);

	public String getClassType();

	public void setClassType(String classType);

	public String getObjectKey();

	public void setObjectKey(String objectKey);

}

/*
 * Holds three strings that together key an object, as a mutable serializable bean behind
 * IObjTabContainer; each getter returns the value last passed to its setter, and all fields start
 * as null.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IObjTabContainer;
import java.io.Serializable;

/**
 * The key of an object of the knowledge base.
 */
public class ObjTabContainer implements IObjTabContainer, Serializable {

	/**
	 * Kept at 1 so serialized forms stay compatible while the value is unchanged; changing it
	 * makes older streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String objectType;
	private String classType;
	private String objectKey;

	@Override
	public String getObjectType() {
		return objectType;
	}

	@Override
	public void setObjectType(String objectType) {
		this.objectType = objectType;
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
	public String getObjectKey() {
		return objectKey;
	}

	@Override
	public void setObjectKey(String objectKey) {
		this.objectKey = objectKey;
	}

	@Override
	public String toString() {
		return "ObjTabContainer [objectType=" + objectType + ", classType=" + classType + ", objectKey=" + objectKey + "]";
	}

}

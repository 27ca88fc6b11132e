package com.sap.custdev.projects.fbs.slc.kbo.cache.refresh;

import java.io.Serializable;

/**
 * A profile of a knowledge base whose cache entry is to be refreshed: the object it is defined
 * for (name and object type id) and the profile name.
 */
public class KbCacheRefreshItemData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objName;
	private Integer objType;
	private String objProfiles;

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public Integer getObjType() {
		return objType;
	}

	public void setObjType(Integer objType) {
		this.objType = objType;
	}

	public String getObjProfiles() {
		return objProfiles;
	}

	public void setObjProfiles(String objProfiles) {
		this.objProfiles = objProfiles;
	}
}

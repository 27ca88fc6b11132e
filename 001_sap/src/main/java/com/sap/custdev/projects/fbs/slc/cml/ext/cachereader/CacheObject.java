package com.sap.custdev.projects.fbs.slc.cml.ext.cachereader;

import java.util.Map;

/**
 * What a cache reader hands back for one key: the object to be cached and the attributes to be
 * stored with it.
 */
public interface CacheObject {

	/**
	 * Returns the object to be cached.
	 */
	Object getObject();

	/**
	 * Returns the attributes to be stored with the object, or null for none.
	 */
	Map getAttributes();
}

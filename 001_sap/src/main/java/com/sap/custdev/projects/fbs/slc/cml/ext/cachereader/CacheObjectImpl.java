package com.sap.custdev.projects.fbs.slc.cml.ext.cachereader;

import java.io.Serializable;
import java.util.Map;

/**
 * Holds a business object built by a cache reader together with its cache attributes.
 */
public class CacheObjectImpl implements CacheObject, Serializable {

	private static final long serialVersionUID = 1L;

	private final Object object;

	private final Map attributes;

	public CacheObjectImpl(Object object, Map attributes) {
		this.object = object;
		this.attributes = attributes;
	}

	public Object getObject() {
		return object;
	}

	public Map getAttributes() {
		return attributes;
	}
}

package com.sap.custdev.projects.fbs.slc.helper;

import com.sap.sce.user.ISessionCache;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A session cache kept in memory for the lifetime of the configuration session that created it.
 */
public class SesssionCacheImpl<K extends Serializable, V extends Serializable> extends HashMap<K, V>
		implements ISessionCache<K, V> {

	private static final long serialVersionUID = 1L;

	public SesssionCacheImpl() {
		super();
	}
}

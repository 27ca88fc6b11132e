/*
 * Routes cache operations that take an optional group name. A null group runs the operation on the
 * facade itself through the inherited CacheGroupImpl methods. A non-null name is resolved by the
 * owning region to a CacheGroup, which receives the same call with the same arguments. All group
 * objects come from the region kept here, so the facade and its groups share one region and one
 * configuration store. Group removal and group invalidation differ from the rest: they require a
 * name, and invalidation silently does nothing when the region returns no group.
 */
package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.CacheFacade;
import com.sap.vmc.cache.CacheGroup;
import com.sap.vmc.cache.exception.CacheException;
import com.sap.vmc.cache.impl.config.ConfigurationStore;

import java.util.Map;

/**
 * The implementation of the CacheFacade interface.
 */
public class CacheFacadeImpl extends CacheGroupImpl implements CacheFacade {

	/**
	 * Used only to look up named groups; the facade's own entries go through the inherited
	 * methods.
	 */
	private CacheRegionImpl region;

	/**
	 * Creates a new instance. 
	 * @param	region		the parent cache region
	 * @param	store		the configuration store
	 */
	public CacheFacadeImpl(CacheRegionImpl region, ConfigurationStore store) {
		// Registers the facade with the same region and configuration store that its groups use;
		// the inherited methods called for null group names run on this instance.
		super(region, null, store);

		this.region = region;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#put(java.lang.String, java.lang.Object, java.lang.String)
	 */
	public void put(String key, Object cachedObject, String group) throws CacheException {
		// A null group is the ungrouped case, not an error. For example, put("k", v, null) stores
		// through super.put("k", v), while put("k", v, "g") stores into the CacheGroup the region
		// returns for "g".
		if (group == null) {
			super.put(key, cachedObject);
			return;
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.put(key, cachedObject);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#put(java.util.Map, java.lang.String)
	 */
	public void put(Map keyToObject, String group) throws CacheException {
		if (group == null) {
			super.put(keyToObject);
			return;
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.put(keyToObject);
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#put(java.lang.String, java.lang.Object, java.lang.String, boolean, boolean)
	 */
	public void put(String key, Object cachedObject, String group,
			boolean synchronous, boolean suppressInvalidation) throws CacheException {
		// The synchronous and suppressInvalidation flags are passed on unchanged to whichever
		// target the group check selects.
		if (group == null) {
			super.put(key, cachedObject, synchronous, suppressInvalidation);
			return;
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.put(key, cachedObject, synchronous, suppressInvalidation);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#put(java.util.Map, java.lang.String, boolean, boolean)
	 */
	public void put(Map keyToObject, String group,
			boolean synchronous, boolean suppressInvalidation) throws CacheException {
		if (group == null) {
			super.put(keyToObject, synchronous, suppressInvalidation);
			return;
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.put(keyToObject, synchronous, suppressInvalidation);
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#put(java.lang.String, java.lang.Object, java.util.Map, java.lang.String)
	 */
	public void put(String key, Object cachedObject, Map attributes, String group)
			throws CacheException {
		// The attribute map travels with the object to the chosen target, following the same
		// null-group rule as the plain puts.
		if (group == null) {
			super.put(key, cachedObject, attributes);
			return;
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.put(key, cachedObject, attributes);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#put(java.util.Map, java.util.Map, java.lang.String)
	 */
	public void put(Map keyToObject, Map keyToAttributes, String group)
			throws CacheException {
		if (group == null) {
			super.put(keyToObject, keyToAttributes);
			return;
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.put(keyToObject, keyToAttributes);
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#put(java.lang.String, java.lang.Object, java.util.Map, java.lang.String, boolean, boolean)
	 */
	public void put(String key, Object cachedObject, Map attributes, String group,
			boolean synchronous, boolean suppressInvalidation) throws CacheException {
		if (group == null) {
			super.put(key, cachedObject, attributes, synchronous, suppressInvalidation);
			return;
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.put(key, cachedObject, attributes, synchronous, suppressInvalidation);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#put(java.util.Map, java.util.Map, java.lang.String, boolean, boolean)
	 */
	public void put(Map keyToObject, Map keyToAttributes, String group,
			boolean synchronous, boolean suppressInvalidation) throws CacheException {
		if (group == null) {
			super.put(keyToObject, keyToAttributes, synchronous, suppressInvalidation);
			return;
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.put(keyToObject, keyToAttributes, synchronous, suppressInvalidation);
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#removeGroup(java.lang.String, boolean, boolean)
	 */
	public void removeGroup(String group, boolean synchronous,
			boolean suppressInvalidation) {
		// Unlike put, a null group is rejected with NullPointerException; the facade's own content
		// is removed through the inherited remove(), not through removeGroup(null).
		if (group == null) {
			throw new NullPointerException("The parameter \"group\" is null"); 	
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.remove(synchronous, suppressInvalidation);
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#removeGroup(java.lang.String)
	 */
	public void removeGroup(String group) {
		if (group == null) {
			throw new NullPointerException("The parameter \"group\" is null"); 	
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.remove();
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#remove(java.util.Map, java.lang.String)
	 */
	public void remove(Map attributes, String group) {
		// Removes entries matching the attributes either from the facade itself (null group) or
		// from the named group; the attribute map is passed on as is.
		if (group == null) { 
			super.remove(attributes);
			return;
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.remove(attributes);
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#remove(java.util.Map, java.lang.String, boolean, boolean)
	 */
	public void remove(Map attributes, String group, boolean synchronous,
			boolean suppressInvalidation) {
		if (group == null) {
			super.remove(attributes, synchronous, suppressInvalidation);
			return;
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.remove(attributes, synchronous, suppressInvalidation);
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#invalidate(java.util.Map, java.lang.String, boolean)
	 */
	public void invalidate(Map attributes, String group,
			boolean synchronous) {
		// Same dispatch as the removals, and the synchronous flag reaches either target unchanged.
		if (group == null) {
			super.invalidate(attributes, synchronous);
			return;
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.invalidate(attributes, synchronous);
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#invalidate(java.util.Map, java.lang.String)
	 */
	public void invalidate(Map attributes, String group) {
		if (group == null) {
			super.invalidate(attributes);
			return;
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		groupObj.invalidate(attributes);
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#invalidateGroup(java.lang.String, boolean)
	 */
	public void invalidateGroup(String group, boolean synchronous) {
		// Requires a name, but tolerates an unknown group: if getCacheGroup returns null, the call
		// is a no-op rather than an error.
		if (group == null) {
			throw new NullPointerException("The parameter \"group\" is null"); 	
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		if (groupObj != null) {
			groupObj.invalidate(synchronous);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.vmc.cache.CacheFacade#invalidateGroup(java.lang.String)
	 */
	public void invalidateGroup(String group) {
		// Same rule as the synchronous variant, but the group's no-argument invalidate() is
		// called, so no synchronous flag is passed.
		if (group == null) {
			throw new NullPointerException("The parameter \"group\" is null"); 	
		}
		CacheGroup groupObj = this.region.getCacheGroup(group);
		if (groupObj != null) {
			groupObj.invalidate();
		}
	}
}

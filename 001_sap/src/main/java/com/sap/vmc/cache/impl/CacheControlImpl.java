/*
 * Checks each invalidation request for null arguments and forwards it to the cache facade of the
 * region given at construction. The facade is fetched once in the constructor and kept. Every call
 * on one instance therefore acts on that facade, even if the region later hands out a different
 * one.
 */
package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.CacheControl;
import com.sap.vmc.cache.CacheFacade;
import com.sap.vmc.cache.CacheRegion;

import java.util.Map;
import java.util.Set;

public class CacheControlImpl implements CacheControl {

	/**
	 * Set only in the constructor from region.getCacheFacade(); every invalidate overload forwards
	 * its arguments here unchanged after its null check.
	 */
	private CacheFacade facade;
	
	/**
	 * A null region is rejected before it is used, so construction fails at once instead of at the
	 * first invalidate call.
	 */
	public CacheControlImpl(CacheRegion region) {
		if (region == null) {
			throw new NullPointerException("The parameter \"region\" is null");
		}
		
		this.facade = region.getCacheFacade();
	}
	
	public void invalidate() {
		this.facade.invalidate();
	}
	
	public void invalidateGroup(String group) {
		if (group == null) {
			throw new NullPointerException("The parameter \"group\" is null");
		}
		
		this.facade.invalidateGroup(group);
	}
	
	public void invalidate(String key) {
		if (key == null) {
			throw new NullPointerException("The parameter \"key\" is null");
		}
		
		this.facade.invalidate(key);
	}
	
	public void invalidate(Set keySet) {
		if (keySet == null) {
			throw new NullPointerException("The parameter \"keySet\" is null");
		}

		this.facade.invalidate(keySet);
	}
	
	public void invalidate(Map attributes) {
		if (attributes == null) {
			throw new NullPointerException("The parameter \"attributes\" is null");
		}
		
		this.facade.invalidate(attributes);		
	}
	
	/**
	 * Only attributes is checked; group may be null and is passed on as is. When the facade is a
	 * CacheFacadeImpl, a null group sends the call to the facade's own invalidate(attributes)
	 * instead of a named group.
	 */
	public void invalidate(Map attributes, String group) {
		if (attributes == null) {
			throw new NullPointerException("The parameter \"attributes\" is null");
		}
		
		this.facade.invalidate(attributes, group);		
	}
	
	/**
	 * There is no argument to check, so the flag goes straight through. The synchronous overloads
	 * below keep the same null checks as their one-argument counterparts.
	 */
	public void invalidate(boolean synchronous) {
		this.facade.invalidate(synchronous);
	}
	
	public void invalidateGroup(String group, boolean synchronous) {
		if (group == null) {
			throw new NullPointerException("The parameter \"group\" is null");
		}
		
		this.facade.invalidateGroup(group, synchronous);
	}
	
	public void invalidate(String key, boolean synchronous) {
		if (key == null) {
			throw new NullPointerException("The parameter \"key\" is null");
		}
		
		this.facade.invalidate(key, synchronous);
	}
	
	public void invalidate(Set keySet, boolean synchronous) {
		if (keySet == null) {
			throw new NullPointerException("The parameter \"keySet\" is null");
		}

		this.facade.invalidate(keySet, synchronous);
	}
	
	public void invalidate(Map attributes, boolean synchronous) {
		if (attributes == null) {
			throw new NullPointerException("The parameter \"attributes\" is null");
		}
		
		this.facade.invalidate(attributes, synchronous);		
	}
	
	public void invalidate(Map attributes, String group, boolean synchronous) {
		if (attributes == null) {
			throw new NullPointerException("The parameter \"attributes\" is null");
		}

		this.facade.invalidate(attributes, group, synchronous);		
	}
}

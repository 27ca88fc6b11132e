/*
 * Stands in for a CacheFacade so that one reference can be held across client changes. Every
 * operation first calls checkClient, which compares the current client from CacheService with the
 * client this proxy last served. When they differ, it replaces the delegate with the facade the
 * region proxy returns from getCacheFacadeInternal. The operation is then forwarded with its
 * arguments untouched and its result returned as is. The delegate and client fields are the only
 * state, and after construction checkClient is their only writer. A proxy created with a null
 * client never checks and keeps its first facade.
 */
package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.CacheFacade;
import com.sap.vmc.cache.core.ElementConfiguration;
import com.sap.vmc.cache.core.ElementConfigurationInfo;
import com.sap.vmc.cache.exception.CacheException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class CacheFacadeProxy implements CacheFacade {

	/**
	 * Source of replacement facades; read only in checkClient.
	 */
	private CacheRegionProxy regionProxy;
	private CacheFacade cacheFacade;
	/**
	 * The client the current delegate belongs to; null turns client tracking off for this proxy.
	 */
	private String client;
	
	/**
	 * The given facade is used for as long as CacheService reports the given client, so the two
	 * must belong together.
	 */
	CacheFacadeProxy(CacheRegionProxy regionProxy, String client,
			CacheFacade facade) {
		this.regionProxy = regionProxy;
		this.client = client;
		this.cacheFacade = facade;
	}

	/**
	 * Even configuration lookups run the client check first, so the configuration returned is that
	 * of the current client's facade.
	 */
	public ElementConfiguration getElementConfiguration() {
		checkClient();
		return this.cacheFacade.getElementConfiguration();
	}

	/**
	 * The group-taking puts are forwarded as is. A null group is handled by the delegate, which in
	 * CacheFacadeImpl means the facade's own entries.
	 */
	public void put(String key, Object cachedObject, String group)
			throws CacheException {
		checkClient();
		this.cacheFacade.put(key, cachedObject, group);
	}

	public void put(Map keyToObject, String group) throws CacheException {
		checkClient();
		this.cacheFacade.put(keyToObject, group);
	}

	public void put(String key, Object cachedObject, String group,
			boolean synchronous, boolean suppressInvalidation) throws CacheException {
		checkClient();
		this.cacheFacade.put(key, cachedObject, group, synchronous, suppressInvalidation);
	}

	public void put(Map keyToObject, String group, boolean synchronous,
			boolean suppressInvalidation) throws CacheException {
		checkClient();
		this.cacheFacade.put(keyToObject, group, synchronous, suppressInvalidation);
	}

	public void put(String key, Object cachedObject, Map attributes,
			String group) throws CacheException {
		checkClient();
		this.cacheFacade.put(key, cachedObject, attributes, group);
	}

	public void put(Map keyToObject, Map keyToAttributes, String group)
			throws CacheException {
		checkClient();
		this.cacheFacade.put(keyToObject, keyToAttributes, group);
	}

	public void put(String key, Object cachedObject, Map attributes,
			String group, boolean synchronous, boolean suppressInvalidation)
			throws CacheException {
		checkClient();
		this.cacheFacade.put(key, cachedObject, attributes, group, synchronous, suppressInvalidation);
	}

	public void put(Map keyToObject, Map keyToAttributes, String group,
			boolean synchronous, boolean suppressInvalidation) throws CacheException {
		checkClient();
		this.cacheFacade.put(keyToObject, keyToAttributes, group, synchronous, suppressInvalidation);
	}

	/**
	 * Null checks on group happen in the delegate, after the client check. A null group can
	 * therefore still cause a delegate swap before the NullPointerException is thrown.
	 */
	public void removeGroup(String group) {
		checkClient();
		this.cacheFacade.removeGroup(group);
	}

	public void removeGroup(String group, boolean synchronous, boolean suppressInvalidation) {
		checkClient();
		this.cacheFacade.removeGroup(group, synchronous, suppressInvalidation);
	}

	public void remove(Map attributes, String group) {
		checkClient();
		this.cacheFacade.remove(attributes, group);
	}

	public void remove(Map attributes, String group, boolean synchronous,
			boolean suppressInvalidation) {
		checkClient();
		this.cacheFacade.remove(attributes, group, synchronous, suppressInvalidation);
	}

	public void invalidateGroup(String group) {
		checkClient();
		this.cacheFacade.invalidateGroup(group);
	}

	public void invalidateGroup(String group, boolean synchronous) {
		checkClient();
		this.cacheFacade.invalidateGroup(group, synchronous);
	}

	public void invalidate(Map attributes, String group) {
		checkClient();
		this.cacheFacade.invalidate(attributes, group);
	}

	public void invalidate(Map attributes, String group, boolean synchronous) {
		checkClient();
		this.cacheFacade.invalidate(attributes, group, synchronous);
	}

	public ElementConfigurationInfo getElementConfigurationInfo() {
		checkClient();
		return this.cacheFacade.getElementConfigurationInfo();
	}

	/**
	 * Group-less puts declared through CacheFacade follow the same check-then-forward order as
	 * every other method.
	 */
	public void put(String key, Object cachedObject) throws CacheException {
		checkClient();
		this.cacheFacade.put(key, cachedObject);
	}

	public void put(Map keyToObject) throws CacheException {
		checkClient();
		this.cacheFacade.put(keyToObject);
	}

	public void put(String key, Object cachedObject, boolean synchronous,
			boolean suppressInvalidation) throws CacheException {
		checkClient();
		this.cacheFacade.put(key, cachedObject, synchronous, suppressInvalidation);
	}

	public void put(Map keyToObject, boolean synchronous, boolean suppressInvalidation)
			throws CacheException {
		checkClient();
		this.cacheFacade.put(keyToObject, synchronous, suppressInvalidation);
	}

	public void put(String key, Object cachedObject, Map attributes)
			throws CacheException {
		checkClient();
		this.cacheFacade.put(key, cachedObject, attributes);
	}

	public void put(Map keyToObject, Map keyToAttributes)
			throws CacheException {
		checkClient();
		this.cacheFacade.put(keyToObject, keyToAttributes);
	}

	public void put(String key, Object cachedObject, Map attributes,
			boolean synchronous, boolean suppressInvalidation) throws CacheException {
		checkClient();
		this.cacheFacade.put(key, cachedObject, attributes, synchronous, suppressInvalidation);
	}

	public void put(Map keyToObject, Map keyToAttributes, boolean synchronous,
			boolean suppressInvalidation) throws CacheException {
		checkClient();
		this.cacheFacade.put(keyToObject, keyToAttributes, synchronous, suppressInvalidation);
	}

	public void putAttributes(String key, Map attributes)
			throws CacheException {
		checkClient();
		this.cacheFacade.putAttributes(key, attributes);
	}

	public void putAttributes(Map keyToAttributes) throws CacheException {
		checkClient();
		this.cacheFacade.putAttributes(keyToAttributes);
	}

	/**
	 * Reads also check the client first, so a read made after a client change is served by the
	 * facade fetched for the new client, not by the old delegate.
	 */
	public Object get(String key) {
		checkClient();
		return this.cacheFacade.get(key);
	}

	public Object get(String key, Object args) {
		checkClient();
		return this.cacheFacade.get(key, args);
	}

	public Map get(Set keys) {
		checkClient();
		return this.cacheFacade.get(keys);
	}

	public Map get(Map keys) {
		checkClient();
		return this.cacheFacade.get(keys);
	}		

	/**
	 * The copy flag is passed through untouched; its effect is decided by the delegate.
	 */
	public Object get(String key, boolean copy) {
		checkClient();
		return this.cacheFacade.get(key, copy);
	}

	public Object get(String key, Object args, boolean copy) {
		checkClient();
		return this.cacheFacade.get(key, args, copy);
	}

	public Map get(Set keySet, boolean copy) {
		checkClient();
		return this.cacheFacade.get(keySet, copy);
	}

	public Map get(Map keys, boolean copy) {
		checkClient();
		return this.cacheFacade.get(keys, copy);
	}	

	/**
	 * Attribute reads mirror the get overloads: single key, key with args, a key Set or a key Map,
	 * each with and without copy.
	 */
	public Map getAttributes(String key) {
		checkClient();
		return this.cacheFacade.getAttributes(key);
	}

	public Map getAttributes(String key, Object args) {
		checkClient();
		return this.cacheFacade.getAttributes(key, args);
	}

	public Map getAttributes(Set keys) {
		checkClient();
		return this.cacheFacade.getAttributes(keys);
	}

	public Map getAttributes(Map keys) {
		checkClient();
		return this.cacheFacade.getAttributes(keys);
	}		

	public Map getAttributes(String key, boolean copy) {
		checkClient();
		return this.cacheFacade.getAttributes(key, copy);
	}

	public Map getAttributes(String key, Object args, boolean copy) {
		checkClient();
		return this.cacheFacade.getAttributes(key, args, copy);
	}

	public Map getAttributes(Set keySet, boolean copy) {
		checkClient();
		return this.cacheFacade.getAttributes(keySet, copy);
	}

	public Map getAttributes(Map keys, boolean copy) {
		checkClient();
		return this.cacheFacade.getAttributes(keys, copy);
	}	

	/**
	 * Removal without arguments goes to whatever delegate checkClient leaves in place, so after a
	 * client change it reaches the new client's facade.
	 */
	public void remove() {
		checkClient();
		this.cacheFacade.remove();
	}

	public void remove(String key) {
		checkClient();
		this.cacheFacade.remove(key);
	}

	public void remove(Set keySet) {
		checkClient();
		this.cacheFacade.remove(keySet);
	}

	public void remove(Map attributes) {
		checkClient();
		this.cacheFacade.remove(attributes);
	}

	public void remove(boolean synchronous, boolean suppressInvalidation) {
		checkClient();
		this.cacheFacade.remove(synchronous, suppressInvalidation);
	}

	public void remove(String key, boolean synchronous, boolean suppressInvalidation) {
		checkClient();
		this.cacheFacade.remove(key, synchronous, suppressInvalidation);
	}

	public void remove(Set keySet, boolean synchronous, boolean suppressInvalidation) {
		checkClient();
		this.cacheFacade.remove(keySet, synchronous, suppressInvalidation);
	}

	public void remove(Map attributes, boolean synchronous, boolean suppressInvalidation) {
		checkClient();
		this.cacheFacade.remove(attributes, synchronous, suppressInvalidation);
	}

	/**
	 * isEmpty, containsKey, keySet and values report on the current delegate. The returned Set and
	 * Collection are the delegate's own results, passed back without wrapping.
	 */
	public boolean isEmpty() {
		checkClient();
		return this.cacheFacade.isEmpty();
	}

	public boolean containsKey(String key) {
		checkClient();
		return this.cacheFacade.containsKey(key);
	}

	public Set keySet() {
		checkClient();
		return this.cacheFacade.keySet();
	}

	public Collection values() {
		checkClient();
		return this.cacheFacade.values();
	}

	/**
	 * These invalidation overloads mirror CacheControlProxy but act on the facade delegate, which
	 * is swapped by the same client rule.
	 */
	public void invalidate() {
		checkClient();
		this.cacheFacade.invalidate();
	}

	public void invalidate(String key) {
		checkClient();
		this.cacheFacade.invalidate(key);
	}

	public void invalidate(Set keySet) {
		checkClient();
		this.cacheFacade.invalidate(keySet);
	}

	public void invalidate(Map attributes) {
		checkClient();
		this.cacheFacade.invalidate(attributes);
	}

	public void invalidate(boolean synchronous) {
		checkClient();
		this.cacheFacade.invalidate(synchronous);
	}

	public void invalidate(String key, boolean synchronous) {
		checkClient();
		this.cacheFacade.invalidate(key, synchronous);
	}

	public void invalidate(Set keySet, boolean synchronous) {
		checkClient();
		this.cacheFacade.invalidate(keySet, synchronous);
	}

	public void invalidate(Map attributes, boolean synchronous) {
		checkClient();
		this.cacheFacade.invalidate(attributes, synchronous);
	}

	/**
	 * Example: a proxy created for client "100" with facade F sends every call to F while
	 * CacheService.getClient() returns "100". When it returns "200", the next call fetches a
	 * facade from getCacheFacadeInternal and stores "200". From then on it uses that facade
	 * without fetching again, until the client changes once more.
	 */
	void checkClient() {
		if (this.client == null)
			return;

		String currentClient = CacheService.getClient();
		if (!currentClient.equals(client)) {
			this.cacheFacade = this.regionProxy.getCacheFacadeInternal();
			this.client = currentClient;
		}
	}
	
}

/*
 * Wraps a CacheControl so that every invalidation first runs checkClient. That method swaps in a
 * fresh CacheControl from the region proxy when the client reported by CacheService differs from
 * the one this wrapper last used. Callers can therefore keep one proxy across client changes. When
 * the proxy is built with a null client, no check is made and the first delegate is used for good.
 */
package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.CacheControl;

import java.util.Map;
import java.util.Set;

public class CacheControlProxy implements CacheControl {
	private CacheRegionProxy regionProxy;
	/**
	 * Replaced by checkClient on a client change, together with client, so the two always refer to
	 * the same client.
	 */
	private CacheControl cacheControl;
	private String client;
	
	CacheControlProxy(CacheRegionProxy regionProxy, String client,
			CacheControl cacheControl) {
		this.regionProxy = regionProxy;
		this.client = client;
		this.cacheControl = cacheControl;
	}
	public void invalidate() {
		checkClient();
		this.cacheControl.invalidate();
	}

	public void invalidateGroup(String group) {
		checkClient();
		this.cacheControl.invalidateGroup(group);
	}

	public void invalidate(String key) {
		checkClient();
		this.cacheControl.invalidate(key);
	}

	public void invalidate(Set keySet) {
		checkClient();
		this.cacheControl.invalidate(keySet);
	}

	public void invalidate(Map attributes) {
		checkClient();
		this.cacheControl.invalidate(attributes);
	}

	public void invalidate(Map attributes, String group) {
		checkClient();
		this.cacheControl.invalidate(attributes, group);
	}

	public void invalidate(boolean synchronous) {
		checkClient();
		this.cacheControl.invalidate(synchronous);
	}

	public void invalidateGroup(String group, boolean synchronous) {
		checkClient();
		this.cacheControl.invalidateGroup(group, synchronous);
	}

	public void invalidate(String key, boolean synchronous) {
		checkClient();
		this.cacheControl.invalidate(key, synchronous);
	}

	public void invalidate(Set keySet, boolean synchronous) {
		checkClient();
		this.cacheControl.invalidate(keySet, synchronous);
	}

	public void invalidate(Map attributes, boolean synchronous) {
		checkClient();
		this.cacheControl.invalidate(attributes, synchronous);
	}

	public void invalidate(Map attributes, String group, boolean synchronous) {
		checkClient();
		this.cacheControl.invalidate(attributes, group, synchronous);
	}

	/**
	 * Example: a proxy built for client "100"; once CacheService.getClient() returns "200", the
	 * next call fetches getCacheControlInternal() and stores "200". Later calls under "200" then
	 * reuse that delegate without fetching again.
	 */
	void checkClient() {
		if (this.client == null)
			return;

		String currentClient = CacheService.getClient();
		if (!currentClient.equals(client)) {
			this.cacheControl = this.regionProxy.getCacheControlInternal();
			this.client = currentClient;
		}
	}

}

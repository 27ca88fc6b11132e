/*
 * Holds one instance, created when the class loads and returned by get(). Its methods keep
 * nothing: put and the lifecycle calls are empty, and both lookups return null.
 */
package com.sap.vmc.cache.impl;

import java.util.Map;

public class RequestCache {

    private static RequestCache instance = new RequestCache();

    private RequestCache() {
    }

    public static RequestCache get() {
	return instance;
    }

    public void init() {

    }

    public void put(String regionName, Object key, String uuid, Map attributes) {

    }

    public Object get(String regionName, String uuid) {
	return null;
    }

    public Map getAttributes(String regionName, String uuid) {
	return null;
    }

    public void destroy() {

    }
}

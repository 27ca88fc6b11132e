package com.sap.sce.user;

import java.io.Serializable;
import java.util.Map;

/**
 * Represents a cache which lifetime is infinite during the whole session which means that objects in this cache are
 * available until the session is closed.
 * 
 */
public interface ISessionCache<K extends Serializable, V extends Serializable> extends Map<K, V> {

}

package com.sap.custdev.projects.fbs.slc.cml.ext.cachereader;

import com.sap.util.cache.exception.PluginException;
import com.sap.util.cache.spi.PluginContext;

import java.util.Map;
import java.util.Properties;

/**
 * A plug-in of a cache region that builds the objects for keys the region does not hold yet.
 * The region's configuration names the reader class and the properties passed to init.
 */
public interface CacheReader {

	/**
	 * Returns a text that describes the reader.
	 */
	String getDescription();

	/**
	 * Sets the reader up from the properties of its region configuration.
	 */
	void init(String globalName, Properties props) throws CacheReaderException;

	/**
	 * Hands the reader the context of the cache it is plugged into.
	 */
	void setPluginContext(PluginContext context);

	void start() throws PluginException;

	void stop();

	void shutdown();

	/**
	 * Builds the object for one key, or returns null if there is none.
	 */
	CacheObject get(String key, Object args);

	/**
	 * Builds the objects for all keys of the map and returns them as cache objects by key.
	 */
	Map get(Map keys);
}

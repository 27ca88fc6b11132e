/*
 * A CacheReader that keeps only what init passes in: the global name and the properties, the
 * latter protected so subclasses can read them. Its plugin lifecycle methods have empty bodies,
 * and both get lookups return null whatever key or map is given.
 */
package com.sap.cd.cml.spi.resource;

import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheObject;
import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheReader;
import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheReaderException;
import com.sap.util.cache.exception.PluginException;
import com.sap.util.cache.spi.PluginContext;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

public class CacheReaderAdapter implements CacheReader, Serializable {

	private String globalName;
	protected Properties properties;

	@Override
	public String getDescription() {
		// Reports the runtime class name, so a subclass describes itself by its own name.
		return this.getClass().getName();
	}

	@Override
	public void init(final String globalName, final Properties props) throws CacheReaderException {
		this.globalName = globalName;
		properties = props;
	}

	@Override
	public void setPluginContext(PluginContext context) {

	}

	@Override
	public void shutdown() {

	}

	@Override
	public void start() throws PluginException {

	}

	@Override
	public void stop() {

	}

	@Override
    @SuppressWarnings("hiding")
	public CacheObject get(final String key, final Object args) {
		return null;
	}

	@Override
	public Map get(final Map map) {
		return null;
	}

}

package com.sap.custdev.projects.fbs.slc.cml.util;

import com.sap.custdev.projects.fbs.slc.cml.configmgr.ConfigManagerException;
import com.sap.custdev.projects.fbs.slc.cml.configmgr.ConfigManagerFactory;
import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheObject;
import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheReader;
import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheReaderException;
import com.sap.custdev.projects.fbs.slc.cml.ext.cacheregion.CacheException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.impl.CacheRegionProxy;
import com.sap.vmc.application.admin.Activation;
import com.sap.vmc.application.admin.AppManagerFactory;
import com.sap.vmc.cache.CacheManagerFactory;
import com.sap.vmc.cache.admin.CacheAdmin;
import com.sap.vmc.cache.admin.CacheAdminFactory;
import com.sap.vmc.cache.admin.RegionConfiguration;
import com.sap.vmc.config.ConfigNode;
import com.sap.vmc.config.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Access to the cache regions of the session layer by region name, e.g. "/AP/CFG/Knowledgebases".
 * The regions are the ones listed in CacheRegions.properties beside this class; a region without
 * an entry is not configured.
 * <p>
 * When the container's cache service runs as the regions are loaded (CacheManagerFactory hands out
 * a cache manager), each listed region is a region of that service: defined there with storage in
 * this virtual machine (not copied), its entries kept, evicted and invalidated by the service.
 * Otherwise a region keeps its entries in memory, without eviction. Either way a missing entry is
 * built with the cache reader plugged into the region.
 */
public final class CacheUtil {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(CacheUtil.class);

	/** the list of the configured regions, a resource beside this class */
	private static final String REGIONS_RESOURCE = "CacheRegions.properties";

	/** the property of a cache configuration that names the cache reader class */
	private static final String CACHE_READER_PROPERTY = "cacheReader";

	/** the regions known so far, by region name */
	private static final Map<String, CacheRegion> regions = new ConcurrentHashMap<String, CacheRegion>();

	private static volatile boolean regionsLoaded = false;

	private CacheUtil() {
	}

	/**
	 * Returns the region of the given name, or null if no such region is configured.
	 */
	public static CacheRegion getCacheRegion(String regionName) {
		if (regionName == null) {
			return null;
		}
		if (!regionsLoaded) {
			loadCacheRegions();
		}
		return regions.get(regionName);
	}

	/**
	 * Returns the facade of the region of the given name, or null if no such region is configured.
	 */
	public static CacheFacade getCacheFacade(String regionName) {
		CacheRegion region = getCacheRegion(regionName);
		return region == null ? null : region.getCacheFacade();
	}

	/**
	 * Plugs the cache reader that the configuration of the application names (property
	 * "cacheReader") into the region. The reader is initialised with all properties of the
	 * configuration.
	 * 
	 * @throws CacheException if the region is null, the configuration is missing or the reader
	 *             cannot be set up
	 */
	public static void initCacheReader(CacheRegion region, String appName, String logicalName) throws CacheException {
		if (region == null) {
			throw new CacheException("No cache region for configuration " + appName + "/" + logicalName);
		}
		Configuration config;
		try {
			config = ConfigManagerFactory.getInstance().retrieveConfig(appName, logicalName);
		} catch (ConfigManagerException e) {
			throw new CacheException("Cache configuration " + appName + "/" + logicalName + " cannot be read", e);
		}
		if (config == null || config.getConfigNode() == null) {
			throw new CacheException("No cache configuration " + appName + "/" + logicalName);
		}
		ConfigNode node = config.getConfigNode();
		Properties props = new Properties();
		String[] names = node.getPropertyNames();
		for (int i = 0; names != null && i < names.length; i++) {
			String value = node.getProperty(names[i]);
			if (value != null) {
				props.setProperty(names[i], value);
			}
		}
		String readerClass = props.getProperty(CACHE_READER_PROPERTY);
		if (readerClass == null) {
			throw new CacheException("Cache configuration " + appName + "/" + logicalName + " names no cache reader");
		}
		setCacheReader(region, createReader(region.getRegionName(), readerClass, props));
	}

	/**
	 * Plugs the reader into the region; it builds the entries the region does not hold yet.
	 * 
	 * @throws CacheException if the region is not one of the session layer's regions
	 */
	public static void setCacheReader(CacheRegion region, CacheReader reader) throws CacheException {
		if (!(region instanceof LocalCacheRegion)) {
			throw new CacheException("Not a cache region of the session layer: " + region);
		}
		((LocalCacheRegion) region).reader = reader;
	}

	/**
	 * Sets up the configured cache regions, in the container's cache service if it runs (a region
	 * defined there before keeps its entries), else in memory; regions set up before are kept with
	 * their entries.
	 */
	public static synchronized void loadCacheRegions() {
		if (regionsLoaded) {
			return;
		}
		boolean inService = CacheManagerFactory.getCacheManager() != null;
		Properties list = new Properties();
		InputStream in = CacheUtil.class.getResourceAsStream(REGIONS_RESOURCE);
		if (in == null) {
			logging.errorT("The list of cache regions " + REGIONS_RESOURCE + " is missing");
		} else {
			try {
				try {
					list.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				logging.errorT("The list of cache regions " + REGIONS_RESOURCE + " cannot be read");
				logging.catching(e);
			}
		}
		for (Enumeration names = list.propertyNames(); names.hasMoreElements();) {
			String regionName = (String) names.nextElement();
			if (regions.containsKey(regionName)) {
				continue;
			}
			LocalCacheRegion region;
			try {
				region = new LocalCacheRegion(regionName, inService ? serviceFacade(regionName) : null);
			} catch (com.sap.vmc.cache.exception.CacheException e) {
				logging.errorT("The cache region " + regionName + " cannot be defined in the cache service");
				logging.catching(e);
				continue;
			}
			String readerClass = list.getProperty(regionName).trim();
			if (readerClass.length() > 0) {
				try {
					region.reader = createReader(regionName, readerClass, new Properties());
				} catch (CacheException e) {
					logging.errorT("The cache reader of region " + regionName + " cannot be set up");
					logging.catching(e);
				}
			}
			regions.put(regionName, region);
		}
		regionsLoaded = true;
	}

	/**
	 * The facade of the cache service's region of the name, in the application context of the
	 * current request; the region is defined there first if it is not yet.
	 */
	private static CacheFacade serviceFacade(String regionName) throws com.sap.vmc.cache.exception.CacheException {
		Activation activation = AppManagerFactory.getInstance().getCurrentActivation();
		CacheAdminFactory factory = CacheAdminFactory.createFactory();
		CacheAdmin admin = activation == null ? factory.get() : factory.get(activation.getId());
		if (!admin.existsRegion(regionName)) {
			Properties settings = new Properties();
			settings.setProperty("storage_plugin", RegionConfiguration.BASE_LOCAL_HASHMAP_STORAGE);
			admin.defineRegion(regionName, settings);
		}
		return CacheRegionProxy.getCacheRegion(regionName).getCacheFacade();
	}

	private static CacheReader createReader(String regionName, String readerClass, Properties props) throws CacheException {
		try {
			CacheReader reader = (CacheReader) Class.forName(readerClass).newInstance();
			reader.init(regionName, props);
			return reader;
		} catch (CacheReaderException e) {
			throw new CacheException("Cache reader " + readerClass + " cannot be initialised", e);
		} catch (Exception e) {
			throw new CacheException("Cache reader " + readerClass + " cannot be created", e);
		}
	}

	/**
	 * A cache region of the session layer: kept in memory, or in the container's cache service when
	 * the service's facade is given; either way read through the region's reader.
	 */
	private static final class LocalCacheRegion implements CacheRegion {

		private final String regionName;

		private final CacheFacade facade;

		/** builds the entries the region does not hold yet; null for none */
		private volatile CacheReader reader;

		LocalCacheRegion(String regionName, CacheFacade service) {
			this.regionName = regionName;
			this.facade = new ReadingCacheFacade(this, service == null ? new LocalCacheFacade() : service);
		}

		public String getRegionName() {
			return regionName;
		}

		public CacheFacade getCacheFacade() {
			return facade;
		}

		public String toString() {
			return regionName;
		}
	}

	/**
	 * The entries of a region kept in memory, with their attributes.
	 */
	private static final class LocalCacheFacade implements CacheFacade {

		private final Map<String, Object> entries = new ConcurrentHashMap<String, Object>();

		private final Map<String, Map> attributes = new ConcurrentHashMap<String, Map>();

		public Object get(String key) {
			return entries.get(key);
		}

		public Object get(String key, boolean copy) {
			return get(key);
		}

		public Map getAttributes(String key) {
			Map keyAttributes = attributes.get(key);
			return keyAttributes == null ? null : Collections.unmodifiableMap(keyAttributes);
		}

		public boolean containsKey(String key) {
			return entries.containsKey(key);
		}

		public Set keySet() {
			return new HashSet<String>(entries.keySet());
		}

		public void put(String key, Object cachedObject) throws com.sap.util.cache.exception.CacheException {
			store(key, cachedObject, null);
		}

		public void put(String key, Object cachedObject, Map keyAttributes)
				throws com.sap.util.cache.exception.CacheException {
			store(key, cachedObject, keyAttributes);
		}

		public void remove(String key) {
			entries.remove(key);
			attributes.remove(key);
		}

		public void remove(String key, boolean synchronous, byte event) throws com.sap.util.cache.exception.CacheException {
			remove(key);
		}

		public void clear() {
			entries.clear();
			attributes.clear();
		}

		private void store(String key, Object value, Map keyAttributes) {
			if (value == null) {
				remove(key);
				return;
			}
			entries.put(key, value);
			if (keyAttributes == null) {
				attributes.remove(key);
			} else {
				attributes.put(key, new HashMap(keyAttributes));
			}
		}
	}

	/**
	 * The entries of a region, kept in memory or by the container's cache service. A missing entry
	 * is built by the region's reader, if it has one, and put where the region keeps its entries.
	 */
	private static final class ReadingCacheFacade implements CacheFacade {

		private final LocalCacheRegion region;

		private final CacheFacade store;

		ReadingCacheFacade(LocalCacheRegion region, CacheFacade store) {
			this.region = region;
			this.store = store;
		}

		public Object get(String key) {
			return get(key, false);
		}

		public Object get(String key, boolean copy) {
			Object value = store.get(key, copy);
			CacheReader reader = region.reader;
			if (value == null && reader != null) {
				CacheObject built = reader.get(key, null);
				if (built != null && built.getObject() != null) {
					value = built.getObject();
					try {
						store.put(key, value, built.getAttributes());
					} catch (com.sap.util.cache.exception.CacheException e) {
						// what was built is handed out, only the region does not keep it
						logging.catching(e);
					}
				}
			}
			return value;
		}

		public Map getAttributes(String key) {
			return store.getAttributes(key);
		}

		public boolean containsKey(String key) {
			return store.containsKey(key);
		}

		public Set keySet() {
			return store.keySet();
		}

		public void put(String key, Object cachedObject) throws com.sap.util.cache.exception.CacheException {
			put(key, cachedObject, null);
		}

		public void put(String key, Object cachedObject, Map keyAttributes)
				throws com.sap.util.cache.exception.CacheException {
			if (cachedObject == null) {
				remove(key);
			} else {
				store.put(key, cachedObject, keyAttributes);
			}
		}

		public void remove(String key) {
			store.remove(key);
		}

		public void remove(String key, boolean synchronous, byte event) throws com.sap.util.cache.exception.CacheException {
			store.remove(key, synchronous, event);
		}

		public void clear() {
			store.clear();
		}
	}
}

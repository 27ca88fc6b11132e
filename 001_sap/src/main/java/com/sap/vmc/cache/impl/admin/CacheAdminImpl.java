package com.sap.vmc.cache.impl.admin;

import com.sap.vmc.cache.admin.CacheAdmin;
import com.sap.vmc.cache.admin.CacheAdminFactory;
import com.sap.vmc.cache.admin.CacheRegionAdmin;
import com.sap.vmc.cache.admin.PluginType;
import com.sap.vmc.cache.exception.CacheException;
import com.sap.vmc.cache.impl.CacheRegionImpl;
import com.sap.vmc.cache.impl.CacheRegionProxy;
import com.sap.vmc.cache.impl.config.ConfigurationStore;
import com.sap.vmc.cache.impl.config.ElementConfigurationImpl;
import com.sap.vmc.cache.impl.config.RegionConfigurationImpl;
import com.sap.vmc.cache.spi.Pluggable;
import com.sap.vmc.cache.spi.resource.CacheReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The cache administration of one application context: its regions, its plug-ins and the limits
 * of its cache. The limits ("upper_limit", "critical_limit", "start_of_eviction_limit", in bytes)
 * are set by applyConfiguration. A client-dependent region has a region of its own for each
 * client, made on first use with the configuration of the defined region.
 */
public class CacheAdminImpl implements CacheAdmin {

    public static final long DEFAULT_UPPER_LIMIT = 209715200L;

    public static final long DEFAULT_CRITICAL_LIMIT = 157286400L;

    public static final long DEFAULT_START_OF_EVICTION_LIMIT = 104857600L;

    private final String appName;

    private final ConfigurationStore store = new ConfigurationStore();

    /** The defined regions, by name. */
    private final Map regions = new HashMap();

    /** The regions of the clients of client-dependent regions, by name and client. */
    private final Map clientRegions = new HashMap();

    private final Map plugins = new HashMap();

    private final Map pluginTypes = new HashMap();

    private long upperLimit = DEFAULT_UPPER_LIMIT;

    private long criticalLimit = DEFAULT_CRITICAL_LIMIT;

    private long startOfEvictionLimit = DEFAULT_START_OF_EVICTION_LIMIT;

    public CacheAdminImpl(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public synchronized boolean applyConfiguration(String sPropName, String sPropValue) throws CacheException {
        if (!"upper_limit".equals(sPropName) && !"critical_limit".equals(sPropName)
                && !"start_of_eviction_limit".equals(sPropName)) {
            return false;
        }
        long value;
        try {
            value = Long.parseLong(sPropValue.trim());
        } catch (NumberFormatException e) {
            throw new CacheException("Not a valid value of " + sPropName + ": " + sPropValue, e);
        }
        if ("upper_limit".equals(sPropName)) {
            upperLimit = value;
        } else if ("critical_limit".equals(sPropName)) {
            criticalLimit = value;
        } else if ("start_of_eviction_limit".equals(sPropName)) {
            startOfEvictionLimit = value;
        } else {
            return false;
        }
        return true;
    }

    public synchronized void removeConfiguration() {
        upperLimit = DEFAULT_UPPER_LIMIT;
        criticalLimit = DEFAULT_CRITICAL_LIMIT;
        startOfEvictionLimit = DEFAULT_START_OF_EVICTION_LIMIT;
    }

    public CacheRegionAdmin defineRegion(String sRegionName) throws CacheException {
        return defineRegion(sRegionName, null);
    }

    /**
     * Defines the region with the configuration the properties give (see
     * RegionConfigurationImpl).
     * 
     * @throws CacheException if the region is defined already, the configuration is not valid or
     *             names a cache reader that is not registered
     */
    public synchronized CacheRegionAdmin defineRegion(String sRegionName, Properties pRegionProperties)
            throws CacheException {
        if (regions.containsKey(sRegionName)) {
            throw new CacheException("The cache region " + sRegionName + " is defined already");
        }
        RegionConfigurationImpl configuration = new RegionConfigurationImpl(store.nextId());
        configuration.apply(pRegionProperties);
        CacheRegionImpl region = newRegion(sRegionName, configuration, new ElementConfigurationImpl());
        regions.put(sRegionName, region);
        store.put(region.getRegionMetaData());
        return region;
    }

    private CacheRegionImpl newRegion(String name, RegionConfigurationImpl configuration,
            ElementConfigurationImpl elementConfiguration) throws CacheException {
        CacheReader reader = null;
        String readerName = configuration.getCacheReaderName();
        if (readerName != null) {
            Object plugin = plugins.get(readerName);
            if (!(plugin instanceof CacheReader)) {
                throw new CacheException("No cache reader is registered under the name " + readerName);
            }
            reader = (CacheReader) plugin;
        }
        return new CacheRegionImpl(name, appName, configuration, elementConfiguration, store, reader);
    }

    public synchronized void undefineRegion(String sRegionName) {
        regions.remove(sRegionName);
        store.remove(sRegionName);
        for (Iterator it = clientRegions.keySet().iterator(); it.hasNext();) {
            if (((List) it.next()).get(0).equals(sRegionName)) {
                it.remove();
            }
        }
    }

    public synchronized void undefineRegion() {
        regions.clear();
        clientRegions.clear();
        for (Iterator it = store.getRegionNames().iterator(); it.hasNext();) {
            store.remove((String) it.next());
        }
    }

    public synchronized CacheRegionAdmin getRegion(String sRegion) {
        return (CacheRegionAdmin) regions.get(sRegion);
    }

    /** The region; with bCreate, an undefined region is defined with the default configuration. */
    public synchronized CacheRegionAdmin getRegion(String sRegion, boolean bCreate) {
        CacheRegionAdmin region = getRegion(sRegion);
        if (region == null && bCreate) {
            try {
                region = defineRegion(sRegion);
            } catch (CacheException e) {
                return null;
            }
        }
        return region;
    }

    /** The region of the name in the given application context. */
    public CacheRegionAdmin getRegion(String sRegion, String sApplName) {
        return CacheAdminFactory.createFactory().get(sApplName).getRegion(sRegion);
    }

    public synchronized boolean existsRegion(String sRegion) {
        return regions.containsKey(sRegion);
    }

    public synchronized Iterator iterateRegions() {
        return new ArrayList(regions.values()).iterator();
    }

    /**
     * With bScope the regions of all application contexts, else those of this one.
     */
    public Iterator iterateRegions(boolean bScope) {
        if (!bScope) {
            return iterateRegions();
        }
        List all = new ArrayList();
        CacheAdminFactoryImpl factory = (CacheAdminFactoryImpl) CacheAdminFactory.createFactory();
        for (Iterator it = factory.getAdmins().values().iterator(); it.hasNext();) {
            for (Iterator r = ((CacheAdmin) it.next()).iterateRegions(); r.hasNext();) {
                all.add(r.next());
            }
        }
        return all.iterator();
    }

    public synchronized boolean existsPlugin(String sPlugin) {
        return plugins.containsKey(sPlugin);
    }

    /**
     * @throws CacheException if a plug-in is registered under the name, or a cache reader plug-in
     *             is not a CacheReader
     */
    public synchronized void registerPlugin(String sName, Pluggable pPlugin, PluginType nType) throws CacheException {
        if (plugins.containsKey(sName)) {
            throw new CacheException("A plugin is registered already under the name " + sName);
        }
        if (PluginType.CACHE_READER_PLUGIN.equals(nType) && !(pPlugin instanceof CacheReader)) {
            throw new CacheException("The plugin " + sName + " is not a cache reader");
        }
        plugins.put(sName, pPlugin);
        pluginTypes.put(sName, nType);
    }

    public synchronized void unregisterPlugin(String sName) {
        plugins.remove(sName);
        pluginTypes.remove(sName);
    }

    public synchronized Set getRegionSet() {
        return store.getRegionNames();
    }

    /** The type of each registered plug-in, by name. */
    public synchronized Map getPluginMetaData() {
        return new HashMap(pluginTypes);
    }

    /** The metadata of each region, by name. */
    public Map getRegionMetaData() {
        return store.getAll();
    }

    /** The application context of each region, by region name. */
    public synchronized Map getAppNames() {
        Map names = new HashMap();
        for (Iterator it = regions.keySet().iterator(); it.hasNext();) {
            names.put(it.next(), appName);
        }
        return names;
    }

    /** The bytes the stored copies of all regions take, the clients' regions included. */
    public synchronized long getCurrentCacheSize() {
        long size = 0;
        for (Iterator it = regions.values().iterator(); it.hasNext();) {
            size += ((CacheRegionImpl) it.next()).getSize();
        }
        for (Iterator it = clientRegions.values().iterator(); it.hasNext();) {
            size += ((CacheRegionImpl) it.next()).getSize();
        }
        return size;
    }

    public synchronized long getUpperCacheLimit() {
        return upperLimit;
    }

    public synchronized long getCriticalCacheLimit() {
        return criticalLimit;
    }

    public synchronized long getStartOfEvictionCacheLimit() {
        return startOfEvictionLimit;
    }

    /** The region as an application holds it, or null if the region is not defined. */
    public synchronized CacheRegionProxy getRegionProxy(String regionName) {
        CacheRegionImpl region = (CacheRegionImpl) regions.get(regionName);
        if (region == null) {
            return null;
        }
        return new CacheRegionProxy(this, regionName, region.getRegionConfiguration().isClientDependent());
    }

    /**
     * The region of the name for the client; for client null the defined region itself. Null if
     * the region is not defined.
     */
    public synchronized CacheRegionImpl getRegionImpl(String regionName, String client) {
        CacheRegionImpl region = (CacheRegionImpl) regions.get(regionName);
        if (region == null || client == null) {
            return region;
        }
        List key = new ArrayList(2);
        key.add(regionName);
        key.add(client);
        CacheRegionImpl clientRegion = (CacheRegionImpl) clientRegions.get(key);
        if (clientRegion == null) {
            try {
                clientRegion = newRegion(regionName, (RegionConfigurationImpl) region.getRegionConfiguration(),
                        (ElementConfigurationImpl) region.getElementConfiguration());
            } catch (CacheException e) {
                throw new IllegalStateException(e.getMessage());
            }
            clientRegions.put(key, clientRegion);
        }
        return clientRegion;
    }
}

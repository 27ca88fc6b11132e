package com.sap.vmc.cache.impl.config;

import com.sap.vmc.cache.admin.RegionConfiguration;
import com.sap.vmc.cache.core.ElementConfiguration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The configurations of the regions of an application context, kept under the regions' names.
 */
public class ConfigurationStore {

    /**
     * What the store keeps of a region: its name, the application context it belongs to, its
     * configuration and the configuration of its objects.
     */
    public static class RegionMetaData implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String regionName;

        private final String appName;

        private final RegionConfiguration regionConfiguration;

        private final ElementConfiguration elementConfiguration;

        private final long creationTime;

        public RegionMetaData(String regionName, String appName, RegionConfiguration regionConfiguration,
                ElementConfiguration elementConfiguration) {
            this.regionName = regionName;
            this.appName = appName;
            this.regionConfiguration = regionConfiguration;
            this.elementConfiguration = elementConfiguration;
            this.creationTime = System.currentTimeMillis();
        }

        public String getRegionName() {
            return regionName;
        }

        public String getAppName() {
            return appName;
        }

        public RegionConfiguration getRegionConfiguration() {
            return regionConfiguration;
        }

        public ElementConfiguration getElementConfiguration() {
            return elementConfiguration;
        }

        public long getCreationTime() {
            return creationTime;
        }

        public String toString() {
            return "RegionMetaData [regionName=<" + regionName + ">, appName=<" + appName + ">]";
        }
    }

    private final Map regions = new HashMap();

    private int lastId;

    /** A new id for a region configuration, unique in this store. */
    public synchronized int nextId() {
        return ++lastId;
    }

    public synchronized void put(RegionMetaData metaData) {
        regions.put(metaData.getRegionName(), metaData);
    }

    /** The metadata of the region, or null if the store has none. */
    public synchronized RegionMetaData get(String regionName) {
        return (RegionMetaData) regions.get(regionName);
    }

    public synchronized RegionMetaData remove(String regionName) {
        return (RegionMetaData) regions.remove(regionName);
    }

    /** The names of the stored regions, sorted. */
    public synchronized Set getRegionNames() {
        return new TreeSet(regions.keySet());
    }

    /** The metadata of every region, by region name. */
    public synchronized Map getAll() {
        return new HashMap(regions);
    }
}

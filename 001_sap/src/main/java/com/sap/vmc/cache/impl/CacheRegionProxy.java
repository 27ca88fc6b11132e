package com.sap.vmc.cache.impl;

import com.sap.vmc.cache.CacheControl;
import com.sap.vmc.cache.CacheFacade;
import com.sap.vmc.cache.CacheRegion;
import com.sap.vmc.cache.impl.admin.CacheAdminImpl;

/**
 * The region as an application holds it. A client-dependent region has one region per client;
 * the facades and controls handed out here follow the client of the current request.
 */
public class CacheRegionProxy implements CacheRegion {

    private final CacheAdminImpl admin;

    private final String regionName;

    private final boolean clientDependent;

    public CacheRegionProxy(CacheAdminImpl admin, String regionName, boolean clientDependent) {
        this.admin = admin;
        this.regionName = regionName;
        this.clientDependent = clientDependent;
    }

    public String getRegionName() {
        return regionName;
    }

    private String client() {
        return clientDependent ? CacheService.getClient() : null;
    }

    public CacheFacade getCacheFacade() {
        return new CacheFacadeProxy(this, client(), getCacheFacadeInternal());
    }

    public CacheControl getCacheControl() {
        return new CacheControlProxy(this, client(), getCacheControlInternal());
    }

    /** The facade of the region of the current client. */
    CacheFacade getCacheFacadeInternal() {
        return currentRegion().getCacheFacade();
    }

    /** The control of the region of the current client. */
    CacheControl getCacheControlInternal() {
        return new CacheControlImpl(currentRegion());
    }

    private CacheRegionImpl currentRegion() {
        CacheRegionImpl region = admin.getRegionImpl(regionName, client());
        if (region == null) {
            throw new IllegalStateException("The cache region " + regionName + " is no longer defined");
        }
        return region;
    }
}

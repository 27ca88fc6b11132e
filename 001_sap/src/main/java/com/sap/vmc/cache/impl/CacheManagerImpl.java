package com.sap.vmc.cache.impl;

import com.sap.vmc.application.admin.Activation;
import com.sap.vmc.application.admin.AppManagerFactory;
import com.sap.vmc.cache.CacheManager;
import com.sap.vmc.cache.CacheRegion;
import com.sap.vmc.cache.admin.CacheAdminFactory;
import com.sap.vmc.cache.impl.admin.CacheAdminImpl;

/**
 * Gives the regions of the application context of the current request: the current activation's,
 * or the default context's outside of one.
 */
public class CacheManagerImpl implements CacheManager {

    public CacheRegion getCacheRegion(String regionName) {
        Activation activation = AppManagerFactory.getInstance().getCurrentActivation();
        CacheAdminFactory factory = CacheAdminFactory.createFactory();
        CacheAdminImpl admin = (CacheAdminImpl) (activation == null ? factory.get() : factory.get(activation.getId()));
        return admin.getRegionProxy(regionName);
    }
}

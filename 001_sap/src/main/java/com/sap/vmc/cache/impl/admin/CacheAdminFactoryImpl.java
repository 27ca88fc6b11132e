package com.sap.vmc.cache.impl.admin;

import com.sap.vmc.cache.admin.CacheAdmin;
import com.sap.vmc.cache.admin.CacheAdminFactory;
import com.sap.vmc.cache.admin.Monitor;
import com.sap.vmc.cache.impl.CacheService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps one cache administration per application context; "Default" is the context of requests
 * outside any application activation.
 */
public class CacheAdminFactoryImpl extends CacheAdminFactory {

    public static final String DEFAULT_CONTEXT = "Default";

    private final Map admins = new HashMap();

    public CacheAdmin get() {
        return get(DEFAULT_CONTEXT);
    }

    public synchronized CacheAdmin get(String sAppName) {
        CacheAdmin admin = (CacheAdmin) admins.get(sAppName);
        if (admin == null) {
            admin = new CacheAdminImpl(sAppName);
            admins.put(sAppName, admin);
        }
        return admin;
    }

    synchronized Map getAdmins() {
        return new HashMap(admins);
    }

    /** The totals of all ended requests, with the current size of all regions. */
    public Monitor getGlobalCacheMonitor() {
        long size = 0;
        for (Iterator it = getAdmins().values().iterator(); it.hasNext();) {
            size += ((CacheAdmin) it.next()).getCurrentCacheSize();
        }
        return CacheService.getSharedMonitor().getMonitor(size);
    }
}

package com.sap.custdev.projects.fbs.slc.kbo.cache.refresh;

/** SKELETON */
public class KbCacheRefreshData {
}

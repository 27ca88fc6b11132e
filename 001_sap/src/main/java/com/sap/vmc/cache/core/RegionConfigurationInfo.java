package com.sap.vmc.cache.core;

/**
 * The RegionConfigurationInfo interface defines the read mode of operating with a region settings.
 * 
 */
public interface RegionConfigurationInfo
{

    /**
     * Method used to obtain Scope of the region.
     * @return RegionScope instance.
     */
    public RegionScope getRegionScope();

    /**
     * Method returns the the invalidation scope of the object.
     * @return RegionScope instance.
     */
    public RegionScope getInvalidationScope();

    /**
     * Method returns priority of the object. The data is in RegionPriority format.
     * @return <code>RegionPriority</code> instance.
     */
    public RegionPriority getRegionPriority();

    /**
     * Method allows to read region quota by defined level.
     * @param level
     *            - QuotaLevel that sets the limit.
     * @return quota as integer.
     */
    public int getSizeQuota(QuotaLevel level);

    /**
     * Method allows to read region count quota by defined level.
     * @param level
     *            - QuotaLevel that sets the limit.
     * @return quota count as integer.
     */
    public int getCountQuota(QuotaLevel level);

    /**
     * Unique id of that object in the user code.
     * @return id number as integer.
     */
    public int getId();

    /**
     * State of trace mode applied to the object.
     * @return trace mode flag.
     */
    public boolean getTraceMode();

    /**
     * Method notifies if the object operates in synchronous mode.
     * @return synchronization flag.
     */
    public boolean isSynchronous();

    /**
     * Method notifies if the object operates in store reader miss mode.
     * @return store reader miss flag.
     */
    public boolean isStoreReaderMiss();

    /**
     * Method notifies if the object operates in client dependent mode.
     * @return client dependent flag.
     */
    public boolean isClientDependent();

    /**
     * Method returns name of the storage plug-in used by the object.
     * @return plug-in name.
     */
    public String getStoragePluginName();

    /**
     * Method returns name of the eviction policy used by the object.
     * @return policy name.
     */
    public String getEvictionPolicyName();

    /**
     * Method returns name of the cache reader used by the object.
     * @return cache reader name.
     */
    public String getCacheReaderName();
}

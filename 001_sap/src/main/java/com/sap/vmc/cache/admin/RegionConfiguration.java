package com.sap.vmc.cache.admin;

import com.sap.vmc.cache.core.QuotaLevel;
import com.sap.vmc.cache.core.RegionConfigurationInfo;
import com.sap.vmc.cache.core.RegionPriority;
import com.sap.vmc.cache.core.RegionScope;
import com.sap.vmc.cache.exception.CacheException;

import java.util.Map;

/**
 * The RegionConfiguration interface is used to encapsulate configuration data within a region context.
 * 
 */
public interface RegionConfiguration extends RegionConfigurationInfo {
  
  /**
   * Number of bytes in one megabyte.
   */
  int MB = 1048576;
  
  /**
   * These are the names of the built-in eviction policies and storage plugins, for use with
   * setEvictionPolicyName and setStoragePluginName.
   */
  String BASE_SC_LRU_EVICTION_POLICY = "/vmc/eviction/base_sc_lru_eviction_policy";
  String BASE_SC_COPYONLY_STORAGE = "/vmc/storage/base_sc_copyonly_storage";
  String BASE_FAST_SC_COPYONLY_STORAGE = "/vmc/storage/base_fast_sc_copyonly_storage";
  String BASE_SC_MAPPABLE_STORAGE = "/vmc/storage/base_sc_mappable_storage";
  String BASE_FAST_SC_MAPPABLE_STORAGE = "/vmc/storage/base_fast_sc_mappable_storage";
  String BASE_LOCAL_SOFT_HASHMAP_STORAGE = "/vmc/storage/base_local_soft_hashmap_storage";
  String BASE_LOCAL_HASHMAP_STORAGE = "/vmc/storage/base_local_hashmap_storage";
  String BASE_NULL_EVICTION_POLICY = "/vmc/storage/base_null_eviction_policy";
  
  /**
   * A new region is invalidated at instance scope (code 2) unless setInvalidationScope changes it.
   */
  RegionScope DEFAULT_INVALIDATION_SCOPE = RegionScope.SCOPE_INSTANCE;
  
  /**
   * Default size quotas in bytes, indexed by upper, critical and start of eviction level.
   */
  int[] DEFAULT_SIZE_QUOTA = {52428800, 41943040, 31457280};
  
  /**
   * Default count quotas, indexed by upper, critical and start of eviction level.
   */
  int[] DEFAULT_COUNT_QUOTA = {10000, 9000, 8000};
  
  /**
   * The defaults below are the settings a region gets when no property overrides them.
   * Synchronization and tracing start off.
   */
  boolean DEFAULT_SYNCHRONIZATION_MODE = false;
  boolean DEFAULT_TRACE_MODE = false;
  /**
   * By default, values fetched by a reader are also stored in the region.
   */
  boolean DEFAULT_STORE_READER_MISSES = true;
  /**
   * Client dependent mode is off by default.
   */
  boolean DEFAULT_CLIENT_DEPENDENT = false;
  /**
   * This repeats the literal of BASE_SC_COPYONLY_STORAGE instead of referring to it. Changing one
   * of them does not change the other.
   */
  String DEFAULT_STORAGE_PLUGIN = "/vmc/storage/base_sc_copyonly_storage";
  /**
   * A region's own scope defaults to instance, the same as its invalidation scope.
   */
  RegionScope DEFAULT_REGION_SCOPE = RegionScope.SCOPE_INSTANCE;
  /**
   * This repeats the literal of BASE_SC_LRU_EVICTION_POLICY. Keep the two in step by hand.
   */
  String DEFAULT_EVICTION_POLICY = "/vmc/eviction/base_sc_lru_eviction_policy";
  /**
   * MEDIUM is code 2, the middle of the 0 to 4 priority range.
   */
  RegionPriority DEFAULT_REGION_PRIORITY = RegionPriority.MEDIUM;
  /**
   * A null reader means the cache acts as its own reader. setCacheReaderName does not check a null
   * name.
   */
  String DEFAULT_CACHE_READER = null;
  
  /**
   * Set invalidation scope.
   * 
   * 
   * @param scope
   *          one of the available scope types - RegionScope.
   */
  void setInvalidationScope(RegionScope scope);
  
  /**
   * Set size quota for a given level of the region
   * 
   * 
   * @param level
   *          - one of the possible quota limits - QuotaLevel.
   * @param iSizeQuota
   *          the size in bytes to be set.
   */
  void setSizeQuota(QuotaLevel level, int iSizeQuota);
  
  /**
   * Sets region size quota levels. This method let the user set all of the possible levels of the quota at once. The map should
   * contain key-value pairs associated with each of possible quota levels. The key should be <code>QuotaLevel</code> object while the
   * value should be an <code>Integer</code> presenting the quota in bytes.
   * 
   * @param mLevels
   *          mapping between the each level and its size.
   */
  void setSizeQuota(Map mLevels);
  
  /**
   * Sets count quota for a given level of the region.
   * 
   * 
   * @param level
   *          - one of the possible quota limits (QuotaLevel).
   * @param iQuota
   *          - number to be set as a level.
   */
  void setCountQuota(QuotaLevel level, int iQuota);
  
  /**
   * Sets region count quota levels. This method let the user set all of the possible levels of the quota at once. The map should
   * contain key-value pairs associated with each of possible quota levels. The key should be <code>QuotaLevel</code> object while the
   * value should be an <code>Integer</code> presenting the quota by number.
   * 
   * @param mLevels
   *          - mapping between the each level and its quota.
   */
  void setCountQuota(Map mLevels);
  
  /**
   * Sets specific eviction policy name that is later evaluated <code>isEvictionPolicySupported(String)</code> method.
   * 
   * 
   * @param sEvictionPolicyName
   *          - eviction policy name.
   * 
   * @throws CacheException
   *           if the policy name is unsupported one.
   */
  void setEvictionPolicyName(String sEvictionPolicyName) throws CacheException;
  
  /**
   * Sets specific storage plug-in name that is later evaluated by <code>isStoragePluginSupported(String)</code> method.
   * 
   * 
   * @param sStoragePlugin
   *          - storage plug-in name.
   * 
   * @throws CacheException
   *           if supplied plug-in name is unsupported one.
   */
  void setStoragePluginName(String sStoragePlugin) throws CacheException;
  
  /**
   * Sets a reader name from the list of predefined ones. If the cache itself behaves as a reader then the name shall be <code>null</code>.
   * 
   * In case when <code>null</code> value is provided for the reader name - no checking is performed.
   * The evaluation for validity is performed instead when defining regions.
   * 
   * 
   * @param strReaderName
   *          name of cache reader to be used.
   * 
   * @throws CacheException
   *           when the reader name is not in the list.
   */
  void setCacheReaderName(String strReaderName) throws CacheException;
  
  /**
   * Method sets boolean flag indicating the trace mode. If <code>bTrace</code> is <code>true</code> then trace mode is "on".
   * 
   * 
   * @param bTrace
   *          trace flag as a boolean value.
   */
  void setTraceMode(boolean bTrace);
  
  /**
   * Sets flag indicating synchronization usage if clustered cache environment is consumed.
   * 
   * 
   * @param bSynchronousMode
   *          the synchronization flag as a boolean value.
   */
  void setSynchronous(boolean bSynchronousMode);
  
  /**
   * Sets trailing configuration value indicating whether fetched values should be stored whenever a reader is set.
   * 
   * 
   * @param bStoreMisses
   *          boolean value about storing reader fetched values.
   */
  void setStoreReaderMiss(boolean bStoreMisses);
  
  /**
   * Sets trailing configuration value indicating whether client dependent mode for the given region is in usage.
   * 
   * 
   * @param bClientDependentMode
   *          boolean value about setting the client dependent mode.
   */
  void setClientDependent(boolean bClientDependentMode);
  
  /**
   * Method sets the region priority. Region priority is priority value used to distinguish regions. Regions with higher priority can use
   * more space after the memory sharing.
   * 
   * 
   * @param priority
   *          - RegionPriority instance that determines the corresponding priority value.
   */
  void setRegionPriority(RegionPriority priority);
}

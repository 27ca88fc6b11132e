package com.sap.vmc.cache.admin;

import com.sap.vmc.cache.CacheRegion;
import com.sap.vmc.cache.core.ElementConfiguration;
import com.sap.vmc.cache.impl.RequestMonitor;
import com.sap.vmc.cache.impl.config.ConfigurationStore;

/**
 * This interface supports administration operations applied to certain region of the cache.
 * 
 * CacheRegion takes up a position that enables it to deliver certain level of security while access the cache. Each application has at
 * least its own default region. Creating new regions results in applying the configuration around them. The possible access operations
 * a specific application may have because of this concept are limited to the ones performed on their regions.
 * 
 */
public interface CacheRegionAdmin extends CacheRegion {
  
  /**
   * This method returns the region configuration that is currently applied to the administered region. To get interface to region admin
   * see CacheAdmin interface method getRegion(...). The method returns RegionConfiguration instance.
   * 
   * @return The reference to RegionConfiguration object for this region.
   */
  RegionConfiguration getRegionConfiguration();
  
  /**
   * This method returns the element configuration that is currently applied to the administered region. To get interface to region
   * admin see CacheAdmin interface method getRegion(...).
   * 
   * @return The reference to ElementConfiguration object for this region.
   */
  ElementConfiguration getElementConfiguration();
  
  /**
   * This method returns date when the region was created.
   * 
   * 
   * @return the creation time date.
   */
  long getCreationTimeStamp();
  
  /**
   * This method returns priority assigned to administered resource.
   * 
   * @return long value to be retrieved from RegionConfigurationInfo
   */
  long getPriority();
  
  /**
   * 
   * This method shows if there is any data stored in the region.
   * 
   * 
   * @return If there are data stored then the method returns <code>true</code>, otherwise - <code>false</code>.
   */
  boolean isEmpty();
  
  /**
   * Evicts all elements stored in the region.
   * <p>
   * 
   * @return true - if the operation is performed. The method may return false if evictions are forbidden and the methods was invoked in
   *         a forbidden period.
   */
  boolean evict();
  
  /**
   * Used to obtain the amount of bytes hold by the region.
   * 
   * 
   * @return amount of space consumed by the region
   */
  int getSize();
  
  /**
   * Used to obtain number of elements stored in the administered region.
   * 
   * 
   * @return number of elements in the region.
   */
  int getCount();
  
  /**
   * Used to obtain the metadata for a region.
   * 
   * 
   * @return cache administrative object that stores information about the region.
   */
  ConfigurationStore.RegionMetaData getRegionMetaData();
  
  /**
   * This method is called internally by the system to check if evictions are necessary. The user should not invoke it. If it is invoked
   * then the results are unpredictable. Certain activities will be initiated in order to free space out of the administered region. It
   * does the following based on the eviction policy and storage plug-in settings of the given region:
   * <ol>
   * <li>It takes into account whether evictions are forbidden. If so - no action is performed and the method returns.</li>
   * <li>It examines the current occupied size of the region. If there is no need to free space - the method returns.</li>
   * <li>If there is need to free space - it asks the eviction plugin to determine candidates. If such are returned then they are removed
   * from the cache.</li>
   * </ol>
   */
  void checkEviction();
  
  /**
   * This method is invoked internally by the system to return monitor of the created region.
   * 
   * 
   * @return monitor that handles statistics for <code>CacheRegionAdmin</code> instance.
   */
  Monitor getMonitor();
  
  /**
   * This method is invoked internally by the system in order to obtain <code>RequestMonitor</code> instance. There statistics is kept
   * about the interval existence of administered region.
   * 
   * @return <code>RequestMonitor</code> instance related to administered resource.
   */
  RequestMonitor getRequestMonitor();
}

package com.sap.vmc.cache.admin;

import com.sap.vmc.cache.exception.CacheException;
import com.sap.vmc.cache.spi.Pluggable;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The <code>CacheAdmin</code> interface should support administrative operations on the cache and its content. It can be either
 * <code>GLOBAL</code> or <code>APPLICATION</code> scoped administrative service instance. The <code>GLOBAL</code> scope
 * can manage caches of several/all applications while the <code>APPLICATION</code> scoped one is related only to one application.
 * A service instance is uniquely identified by application name.
 * </p>
 * The responsibilities of this interface are:
 * <ol>
 * <li>Applies new configuration;</li>
 * <li>Defines, undefines or gets regions;</li>
 * <li>Registers, unregisters, or gets plugins;</li>
 * <li>Provides access to the "metadata" about the structure of the cache.</li>
 * </ol>
 */
public interface CacheAdmin {

  /*
   * Applies new configuration. The implementation should take appropriate actions. The change is immediate one i.e. does not require commit.
   * The new configuration is also saved for future reference. If there is such, it will be overwritten.
   */
  /**
   * Method applies new configuration to the administrative instance. The implementation should take appropriate actions. The change
   * is immediate i.e. does not require additional commit instruction. The new configuration is also saved for future reference. If
   * another same type configuration exists, it will be overwritten.
   * 
   * When passing configuration, the appropriate property should be set to; values are:
   * <code>com.sap.vmc.cache.admin.Manager.CACHE_ADMIN_CONFIGURATION</code>.
   * 
   * 
   * @param sPropName
   *          property name.
   * @param sPropValue
   *          property value.
   * @return <code>bStatus</code> - true if configuration is applied; otherwise false.
   * 
   * @throws CacheException
   *           in case of different types.
   */
  boolean applyConfiguration(String sPropName, String sPropValue) throws CacheException;

  /**
   * This method removes the current configuration from cache. The user should be aware that removal does not lead to reversion towards
   * default configuration.
   * 
   * 
   */
  void removeConfiguration();

  /*
   * Defines new region. If region exist - the corresponding object is returned. The new created region needs commit (applyChanges) in order to be affected.
   */
  /**
   * Method defines new region. If region exists the corresponding object is returned. The new created region needs commit (applyChanges)
   * in order to be affected. If the method is called before applyChanges then method returns referance to default setting for the region
   * as applied for the cache.
   * 
   * 
   * @param sRegionName
   *          region name.
   * @return region object (<code>CacheRegionAdmin</code>)
   * 
   * @throws CacheException
   *           in case of invalid or incomplete region definition.
   */
  CacheRegionAdmin defineRegion(String sRegionName) throws CacheException;

  /**
   * Method defines new region. If region exists the corresponding object is returned. The new created region needs commit (applyChanges)
   * in order to be affected. If the method is called before applyChanges then method returns referance to default setting for the region
   * as applied for the cache.
   * 
   * The <code>RegionConfiguration</code> parameter should be taken from corresponding management API of the Cache. Each property should
   * be set independently. If a property has no value is not changed.
   * 
   * 
   * @param sRegionName
   *          region name.
   * @param pRegionProperties
   *          region properties.
   * @return region object (<code>CacheRegionAdmin</code>).
   * 
   * @throws CacheException
   *           in case of invalid or incomplete region definition.
   */
  CacheRegionAdmin defineRegion(String sRegionName, Properties pRegionProperties) throws CacheException;

  /**
   * Method removes a defined region from the cache. Only if there is such region, otherwise no exception is thrown.
   * 
   * 
   * @param sRegionName
   *          region name.
   */
  void undefineRegion(String sRegionName);

  /**
   * Removes all defined regions from the cache.
   * 
   * 
   */
  void undefineRegion();

  /**
   * Returns region object if defined and <code>null</code> otherwise.
   * 
   * 
   * @param sRegion
   *          region name.
   * @return CacheRegionAdmin object of defined region.
   */
  CacheRegionAdmin getRegion(String sRegion);

  /*
   * Used to get interface to cache region in order to be administered. The method returns region that is in the AdminAPI representation.
   */
  /**
   * Used to get interface to cache region in order to be administered. If the region does not exist - null reference is returned. The
   * method returns region that is in the <code>AdminAPI</code> representation. The behaviour is described by the second parameter.
   * 
   * @param sRegion
   *          region name.
   * @param bCreate
   *          flag indicates whether to create the region if non-existent. If true it will be created, otherwise no.
   *          <strong>bCreate = true</strong> is equivalent to calling <code>defineRegion(sRegion,null)</code> method.
   * @return CacheRegionAdmin instance - region reference.
   */
  CacheRegionAdmin getRegion(String sRegion, boolean bCreate);

  /**
   * Returns reference to the region which is indicated by the <code>sRegion</code> parameter. If there is no such region defined, a
   * null reference is returned. If there is such region then it checks whether application name of the region equals to
   * <code>sApplName</code> parameter value; if so - the region admin is returned, otherwise null is returned.
   * 
   * 
   * @param sRegion
   *          region name to be looked for.
   * @param sApplName
   *          the application which created the region.
   * @return the referance to CacheRegionAdmin for the region if any is defined.
   */
  CacheRegionAdmin getRegion(String sRegion, String sApplName);

  /*
   * Verify whether a region exists.
   */
  /**
   * Used to check whether a specified by <code>sRegion</code> region exists.
   * 
   * 
   * @param sRegion
   *          the region name to be checked for.
   * @return the method returns true if there is defined region with that name; otherwise - false.
   */
  boolean existsRegion(String sRegion);

  /**
   * Returns iterator over all the regions that are currently defined in the cache.
   * 
   * 
   * @return iterator over the available regions' names
   */
  Iterator iterateRegions();

  /*
   * Returns iterator over all the regions (CacheRegionAdmin) that are currently defined in the cache. Both local and global ones if any.
   */
  /**
   * Returns iterator over all the regions (<code>CacheRegionAdmin</code>) that are currently defined in the cache. The flag indicates
   * whether to return local or global regions.
   * 
   * 
   * @param bScope
   *          if true - the global scope regions will be returned otherwise local scope.
   * @return iterator over the regions.
   */
  Iterator iterateRegions(boolean bScope);

  /*
   * Verify whether a plugin is registered with a given name.
   */
  /**
   * Returns true if there is plugin registered with that name (<code>sPlugin</code>), otherwise-false.
   * 
   * @param sPlugin
   *          plugin name.
   * @return presence of plugin with that name.
   */
  boolean existsPlugin(String sPlugin);

  /*
   * Registers a new plugin with a given name.
   */
  /**
   * Method registers a plugin object with a given name (<code>sName</code>) and type (<code>nType</code>).
   * 
   * 
   * @param sName
   *          plugin name.
   * @param pPlugin
   *          plugin reference.
   * @param nType
   *          plugin type.
   * 
   * @throws CacheException
   *           if there is already plugin registered with that name and type.
   */
  void registerPlugin(String sName, Pluggable pPlugin, PluginType nType) throws CacheException;

  /*
   * Unregisters a plugin with a given name.
   */
  /**
   * Removes a registered plugin with a given name (<code>sName</code>) from cache.
   * 
   * 
   * @param sName
   *          plugin name.
   */
  void unregisterPlugin(String sName);

  /*
   * Metadata.
   */

  /*
   * This method returns the set of regions defined in this moment.  
   */
  /**
   * This method returns the set of regions names defined at that point. These names could be used to get CacheRegionAdmin for a region.
   * 
   * 
   * @return a set of regions current defined in the cache.
   */
  Set getRegionSet();

  /*
   * This method returns metadata for the plugins currently registered (this includes standard and custom ones).
   */
  /**
   * This method returns a set of metadata for the plugins currently registered (this includes standard and custom ones). It is important
   * to remember that in case of modifications after applyChanges the metadata returned is only for "old" configuration.
   * 
   * @return a map of plugins' metadata.
   */
  Map getPluginMetaData();

  /*
   * This method returns metadata for the regions currently defined. 
   */
  /**
   * This method returns a set of metadata for the regions currently defined. It is important to remember that in case of modifications
   * after applyChanges method, the metadata returned will be only for "old" configuration.
   * 
   * 
   * @return a map of regions metadata.
   */
  Map getRegionMetaData();

  /*
   * Support methods:  
   * Returns ordered set of application names that are known to hold entries in the cache so far. This set comprises the most prioritized applications.
   */
  /**
   * Returns ordered set of application names that are known to hold entries in the cache so far. This set comprises the most prioritized
   * applications.
   * 
   * @return the set of Applications (sorted) which has created entries in the cache.
   */
  Map getAppNames();

  /**
   * This method returns the amount of occupied memory from the cache.
   * 
   * 
   * @return current cache memory in bytes.
   */
  long getCurrentCacheSize();

  /**
   * This method returns the upper cache size limit in bytes. It is not necessary to start an eviction process after the limit is reached.
   * The method reflects invocations of <code>setQuotas</code> method(if) the value later. The cache also tries not to exceed the limit
   * by performing necessary evictions.
   * 
   * 
   * @return the upper quota limit in bytes.
   */
  long getUpperCacheLimit();

  /**
   * This method returns the critical cache size limit in bytes. It is necessary to start an eviction process after the limit is
   * reached. The cache tries to reach the <em>upperCacheSizeLimit</em> size via performing necessary evictions. The method reflects
   * invocations of <code>setQuotas</code> method(if) the value later.
   * 
   * 
   * @return the critical quota limit in bytes.
   */
  long getCriticalCacheLimit();

  /*
   * This limit should be used to signalize the pending start of "on-put" evictions. It should be less than the "critical" one. The difference between the critical and the lower one is taken as a "security buffer" around the critical limit.
   */
  /**
   * This is a limit which should be used to trigger the eviction process. If current occupied space is above it then the eviction
   * process starts. It is lower than upper and lower than critical limit. The the eviction process continue until lower limit is
   * reached.
   * 
   * @return the start of eviction limit in bytes.
   */
  long getStartOfEvictionCacheLimit();
}

package com.sap.vmc.cache.core;

/**
 * The <em>ElementConfigurationInfo</em> interface provides basic read behavior to an element-specific configuration.
 * 
 */
public interface ElementConfigurationInfo {

  /**
   * Returns the time value kept in <em>DEFAULT_TIME_TO_LIVE</em> field of <em>ElementConfiguration</em> interface when the
   * object was configured. Has restrictive effect only with relative amount of time. The value is given in milliseconds.
   * 
   * @return <em>long</em> value of <em>DEFAULT_TIME_TO_LIVE</em> field of <em>ElementConfiguration</em> interface when the object was configured.
   */
  public long getTimeToLive();

  /**
   * Returns the time value kept in <em>DEFAULT_ABS_EVICTION_TIME</em> field of <em>ElementConfiguration</em> interface when
   * the object was configured. The value is relative to creation time. It can be translated to real date as from this time
   * object is added to <em>DEFAULT_ABS_EVICTION_TIME</em>. When you want to resolve such a moment you need to apply
   * a TimeZone object representing time zone GMT and Calendar instance of this TimeZone. Then you need to call
   * <code>setTimeInMillis(long lTime)</code> method where the time parameter is the one from this method.
   * 
   * @return <em>long</em> value of <em>DEFAULT_ABS_EVICTION_TIME</em> field of <em>ElementConfiguration</em> interface when the object was configured.
   */
  public long getAbsEvictionTime();
  
  /**
   * Field presents <em>EvictionPeriod</em> relative to the creation time of the object that counts for objects removal.
   * The value is respect when the absolute evicting option is selected. In other case the value exists but does not affect
   * the object. 
   *
   * @return presented as <code>Enumeration</code> as one of the following: HOUR, DAY, WEEK, MONTH or YEAR (Enumeration).
   */
  public EvictionPeriod getEvictionPeriod();
}

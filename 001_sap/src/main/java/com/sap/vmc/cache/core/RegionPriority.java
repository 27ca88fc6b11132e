package com.sap.vmc.cache.core;

import java.io.Serializable;

/**
 * This class describes priority type for a cache resource. When the cache resources are redistributed the redistribution depends on the
 * priority of certain resource, e.g. the last one urgently needs increasing its quota because of the immediate which was made. The
 * cache checks the priority and allows the process to continue. Such step could be generally deployed in the following scenario.
 * <p>
 * A specific cache region has 500Kb left until becomes full - then a "put" operation is requested to store more 300Kb there.
 * <p>
 * Assuming that there is free space within other cache region, the first will start immediate removals of data until its quota
 * decreases to a level when the sum of available free space reaches 300Kb and there is no influence upon <em>AutoShrink</em> feature.
 * <br />
 * However, if some of regions is protected because it has a certain level of priority another region without such priority will be
 * sought for removals. The parameterized methods <em>SetRegionPriority(region, priority)</em>, <em>GetRegionPriority</em> and
 * <em>GetRegionPriority(regionId)</em> are responsible for the priorities of the regions. RegionPriority actually encapsulates the set
 * of predefined such types.*/
public class RegionPriority implements Serializable
{
  
  /**
   * This is a <code>RegionPriority</code> constant, which assigns lowest possible priority. The description provided with it is
   * "Lowest region priority".
   */
  public final static RegionPriority LOWEST = new RegionPriority(0);
  
  /**
   * This is a <code>RegionPriority</code> constant, which assigns priority lower than medium. The description provided with it
   * is "Low region priority".
   */
  public final static RegionPriority LOW = new RegionPriority(1);
  
  /**
   * This is a <code>RegionPriority</code> constant, which assigns medium priority. The description provided with it is
   * "Medium region priority". This priority is set on default by the cache.
   */
  public final static RegionPriority MEDIUM = new RegionPriority(2);
  
  /**
   * This is a <code>RegionPriority</code> constant, which assigns higher than medium priority. The description provided with
   * it is "High region priority".
   */
  public final static RegionPriority HIGH = new RegionPriority(3);
  
  /**
   * This is a <code>RegionPriority</code> constant, which assigns highest possible priority. The description provided with it
   * is "Highest region priority".
   */
  public final static RegionPriority HIGHEST = new RegionPriority(4);
  
  public final static String LOWEST_DESCRIPTION = "Lowest region priority";

  public final static String LOW_DESCRIPTION = "Low region priority";

  public final static String MEDIUM_DESCRIPTION = "Medium region priority";

  public final static String HIGH_DESCRIPTION = "High region priority";

  public final static String HIGHEST_DESCRIPTION = "Highest region priority";
  
  /**
   * The code is both the identity and the numeric priority. It rises from LOWEST (0) to HIGHEST
   * (4).
   */
  private final int type;
  
  /**
   * This is the inverse of getPriority and returns the shared constant. For example, 2 gives
   * MEDIUM. Any value outside 0 to 4 gives null, so callers turning a stored int back into a
   * priority must handle null.
   */
  public static RegionPriority getRegionPriority (int type) {
    switch (type) {
      case 0: return LOWEST;
      case 1: return LOW;
      case 2: return MEDIUM;
      case 3: return HIGH;
      case 4: return HIGHEST;
      default: return null;
    }
  }
  
  /**
   * The constructor is private, so no codes exist beyond the five constants.
   */
  private RegionPriority(int type) {
    this.type = type;
  }
    
  public String toString() {
    switch (type) {
      case 0: return LOWEST_DESCRIPTION;
      case 1: return LOW_DESCRIPTION;
      case 2: return MEDIUM_DESCRIPTION;
      case 3: return HIGH_DESCRIPTION;
      case 4: return HIGHEST_DESCRIPTION;
      default: return null;
    }
  }

  /**
   * Value comparison is needed because the class is Serializable. A deserialized priority is a
   * separate object from the constant.
   */
  public boolean equals(Object anObject) {
    if((anObject != null) && (anObject.getClass().equals(this.getClass()))) {
      RegionPriority aScope = (RegionPriority)anObject;
      return aScope.type == this.type;
    }
    return false;
  }

  /**
   * This is final and matches equals, so priorities are safe as hash keys.
   */
  public final int hashCode() {
    return type;
  }
  
  /**
   * Method returns the priority of a <code>RegionPriority</code> constant.
   * @return integer value of the priority.
   */
  public final int getPriority() {
    // Priorities order by this number. For example, HIGH (3) ranks above MEDIUM (2).
    return type;
  }
}

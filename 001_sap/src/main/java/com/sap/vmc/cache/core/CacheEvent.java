package com.sap.vmc.cache.core;

/**
 * Specifies the events that could occur in the cache. Used to notify Global InvalidationTransmiters about these events.*/
public class CacheEvent {

  /**
   * This constant is used to denote invalidation event occurred in the cache.
   */
  public static final CacheEvent INVALIDATION = new CacheEvent((byte)0);

  /**
   * This constant is used to denote removal event occurred in the cache.
   */
  public static final CacheEvent REMOVAL = new CacheEvent((byte)1);

  /**
   * This constant is used to denote modification event occurred in the cache.
   */
  public static final CacheEvent MODIFICATION = new CacheEvent((byte)2);
  
  /**
   * These are the strings toString returns for codes 0, 1 and 2.
   */
  public static final String INVALIDATION_DESCRIPTION = "Invalidation event";
  public static final String REMOVAL_DESCRIPTION = "Removal event";
  public static final String MODIFICATION_DESCRIPTION = "Modification event";
  
  /**
   * The constructor is private, so only the three constants exist. equals is not overridden and
   * the class is not Serializable, so == comparison holds.
   */
  private byte event;
  
  private CacheEvent(byte event) {
    this.event = event;
  }
  
  /**
   * A new event needs its own case here, or toString returns null.
   */
  public String toString() {
    switch(event) {
      case 0:
        return INVALIDATION_DESCRIPTION;
      case 1:
        return REMOVAL_DESCRIPTION;
      case 2:
        return MODIFICATION_DESCRIPTION;
      default:
        return null;
    }
  }
}

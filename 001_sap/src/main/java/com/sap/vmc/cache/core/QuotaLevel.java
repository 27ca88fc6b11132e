package com.sap.vmc.cache.core;

import java.io.Serializable;

/**
 * This is a strong type class that is used to refer to the following predefined limit levels:
 * <ul>
 * <li>Upper limit - default value is all available swap area.</li>
 * <li>Critical limit - default value is 70% of the upper limit.</li>
 * <li>Start eviction limit - default is 60% of the upper limit.</li>
 * </ul>
 * The default values can be changed manually via :
 * <ul>
 * <li>Payload for upper quota;</li>
 * <li>Count for upper quota;</li>
 * <li>Percent for upper quota.</li>
 * </ul>
 * 
 */
public final class QuotaLevel implements Serializable
{
    /**
     * This equals the number of codes (0 to 2), so an array indexed by toByte() needs this length.
     * For example, DEFAULT_SIZE_QUOTA holds 52428800, 41943040 and 31457280, that is 50, 40 and 30
     * times MB.
     */
    public final static byte NUMBER_LIMITS = 3;
    
    /**
     * This constant is used to denote limit as upper one. It is a constant of QuotaLevel class containing string descriptor
     * "Upper limit".
     */
    public static final QuotaLevel UPPER_LIMIT = new QuotaLevel((byte)0);

    /**
     * This constant is used to denote limit as critical one. It is a constant of QuotaLevel class containing string descriptor
     * "Critical limit".
     */
    public static final QuotaLevel CRITICAL_LIMIT = new QuotaLevel((byte)1);

    /**
     * This constant is used to denote limit as start eviction one. It is a constant of QuotaLevel class containing string
     * descriptor "Start of eviction limit".
     */
    public static final QuotaLevel START_OF_EVICTION_LIMIT = new QuotaLevel((byte)2);
    
    public static final String UPPER_LIMIT_DESCRIPTION = "Upper limit";
    public static final String CRITICAL_LIMIT_DESCRIPTION = "Critical limit";
    public static final String START_OF_EVICTION_LIMIT_DESCRIPTION = "Start of eviction limit";
    
    /**
     * These are the codes 0 (upper), 1 (critical) and 2 (start of eviction), fixed by the private
     * constructor.
     */
    private byte limit;

    private QuotaLevel(byte limit) {
      this.limit = limit;
    }
        
    /**
     * Returns a byte representation of limit type. Values can be one of following:
     * <ul>
     * <li>0 - upper limit;</li>
     * <li>1 - critical limit;</li>
     * <li>2 - start eviction limit.</li>
     * </ul>
     * 
     * 
     * @return byte value.
     */
    public byte toByte() {
      return limit;
    }

    /**
     * Value comparison keeps deserialized copies equal to the constants.
     */
    public boolean equals(Object anObject) {
      if((anObject != null) && (anObject.getClass().equals(this.getClass()))) {
        QuotaLevel level = (QuotaLevel)anObject;
        return level.limit == this.limit;
      }
      return false;
    }

    /**
     * This matches equals, so a QuotaLevel works as a key in the map passed to setSizeQuota(Map)
     * or setCountQuota(Map).
     */
    public int hashCode() {
      return limit;
    }

    /**
     * Returns string representation of QuotaLevel object.
     * 
     * 
     * @return string representation of QuotaLevel object.
     */
    public String toString() {
        // Any code outside 0 to 2 gives null.
        switch(limit) {
          case 0:
            return UPPER_LIMIT_DESCRIPTION;
          case 1:
            return CRITICAL_LIMIT_DESCRIPTION;
          case 2:
            return START_OF_EVICTION_LIMIT_DESCRIPTION;
          default:
            return null;
        }
    }
}

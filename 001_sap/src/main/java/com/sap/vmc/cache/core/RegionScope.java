package com.sap.vmc.cache.core;

import java.io.Serializable;

/**
 * This strong type class is used to refer to the following types of invalidation or search/match scopes:
 * <ul>
 * <li><em>NONE</em>;</li>
 * <li><em>LOCAL</em> - current instance</li>
 * <li><em>MACHINE</em> - current hardware</li>
 * <li><em>CLUSTER</em> - within the set of hardware</li>
 * </ul>
 * 
 */
public final class RegionScope implements Serializable
{
    /**
     * This is a <code>RegionScope</code> constant, which sets REGION_SCOPE value to zero (0).
     */
    public final static RegionScope SCOPE_NONE = new RegionScope((byte)0);
    
    /**
     * This is a <code>RegionScope</code> constant, which sets REGION_SCOPE value to 1. It is the smallest scope. The remote
     * invalidation listeners are not known. Therefore no invalidations are propagated out of the session.
     */
    public final static RegionScope SCOPE_LOCAL = new RegionScope((byte)1);
    
    /**
     * This is a <code>RegionScope</code> constant, which sets REGION_SCOPE value to 2. This is the intermediate scope. It is
     * currently moved up to the virtual server, which a fairly simple and simultaneously powerful solution.
     */
    public final static RegionScope SCOPE_INSTANCE = new RegionScope((byte)2);
    
    /**
     * This is a <code>RegionScope</code> constant, which sets REGION_SCOPE value to 3. This is the biggest scope. In this case, the
     * entire cluster is treated as an instance. It is some extension of the "Instance" scope. As such, it may turn out to be useful
     * in quite rare cases, e.g., in a cluster running a single large application. If your application's controls are few and, more
     * importantly, if a lot of remote controls are to be gained from the global scope for a number of cached entries, it is
     * advisable to opt for activating this possibility.
     */
    public final static RegionScope SCOPE_CLUSTER = new RegionScope((byte)3);
    
    /**
     * There is no description for instance scope. Code 2, held by SCOPE_INSTANCE, prints
     * SCOPE_MACHINE_DESCRIPTION.
     */
    public final static String SCOPE_NONE_DESCRIPTION = "None region scope";
    public final static String SCOPE_LOCAL_DESCRIPTION = "Local region scope";
    public final static String SCOPE_MACHINE_DESCRIPTION = "Machine region scope";
    public final static String SCOPE_CLUSTER_DESCRIPTION = "Cluster regions scope";
    
    /**
     * This is one of the codes 0 to 3, fixed by the private constructor and the four constants.
     */
    private byte scope;

    /**
     * Returns the <code>RegionScope</code> constant for the given value.
     * @param scope It should be one of the following: 0, 1, 2 or 3.
     * @return RegionScope instance corresponding to the passed value, or <code>null</code> for any other value.
     */
    public static RegionScope getRegionScope(byte scope) {
      // This is the inverse of toByte. For example, (byte)2 returns the shared SCOPE_INSTANCE
      // constant. Any other byte gives null, so callers must check for null.
      switch(scope) {
        case 0:
          return SCOPE_NONE;
        case 1:
          return SCOPE_LOCAL;
        case 2:
          return SCOPE_INSTANCE;
        case 3:
          return SCOPE_CLUSTER;
        default:
          return null;
      }
    }
    
    private RegionScope(byte scope) {
      this.scope = scope; 
    }
    
    /**
     * Returns string representation of <code>RegionScope</code> object.
     * 
     * 
     * @return string representation of <code>RegionScope</code> object.
     */
    public String toString() {
        // Code 1 prints the local description and code 2 prints the machine description. Any code
        // outside 0 to 3 gives null.
        switch(this.scope) {
          case 0:
            return SCOPE_NONE_DESCRIPTION; 
          case 1:
            return SCOPE_LOCAL_DESCRIPTION;
          case 2:
            return SCOPE_MACHINE_DESCRIPTION;
          case 3:
            return SCOPE_CLUSTER_DESCRIPTION; 
          default:
            return null;
        }
    }

    /**
     * Value comparison keeps deserialized scopes equal to the constants, where == would fail.
     */
    public boolean equals(Object anObject) {
      if((anObject != null) && (anObject.getClass().equals(this.getClass()))) {
        RegionScope aScope = (RegionScope)anObject;
        return aScope.scope == this.scope;
      }
      return false;
    }

    /**
     * This matches equals, so scopes work as hash keys.
     */
    public int hashCode() {
      return scope;
    }

    /**
     * Returns a byte representation of granularity type. Values are one of:
     * <ul>
     * <li>0 - NONE;</li>
     * <li>1 - LOCAL;</li>
     * <li>2 - MACHINE;</li>
     * <li>3 - CLUSTER.</li>
     * </ul>
     * 
     * 
     * @return <code>byte</code> value of <code>RegionScope</code> object.
     */
    public byte toByte() {
      // The result is always one of 0 to 3, so getRegionScope(scope.toByte()) returns the matching
      // constant.
      return scope;
    }
}

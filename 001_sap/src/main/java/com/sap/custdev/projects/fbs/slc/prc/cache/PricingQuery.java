/*
 * Holds the condition row ids tied to one cached query and acts as a cache invalidation listener.
 * When the cache framework invalidates a key with a byte event, the matching entry is removed from
 * ConditionTable_cache, while object events are ignored.
 */
package com.sap.custdev.projects.fbs.slc.prc.cache;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.prc.util.IPrcInteractiveConstants;
import com.sap.custdev.projects.fbs.slc.prc.util.PricingCachingException;
import com.sap.util.cache.InvalidationListener;

import java.util.ArrayList;

public class PricingQuery implements InvalidationListener, IPrcInteractiveConstants
{
  private ArrayList arrConditionTabRowIDs;
  private static final ILoggingHandle loc = LoggingServiceFactory.getLoggingHandle(PricingEngine.class);

  public void invalidate(String key, byte event)
  {
    try
    {
      ConditionTable_cache objConditionTable_cache = ConditionTable_cache.getConditionTable_cache();

      // A PricingCachingException here is logged and not passed back to the invalidating caller.
      objConditionTable_cache.deleteCache(key);
    }
    catch (PricingCachingException pce) {
      loc.errorT("unable to invalidate query object" + pce.getMessage());
    }
  }

  public void invalidate(String key, Object event)
  {
    // object-based invalidation is not handled
  }

  public ArrayList getArrConditionTabRowIDs() {
    return this.arrConditionTabRowIDs;
  }

  public void setArrConditionTabRowIDs(ArrayList list) {
    this.arrConditionTabRowIDs = list;
  }
}

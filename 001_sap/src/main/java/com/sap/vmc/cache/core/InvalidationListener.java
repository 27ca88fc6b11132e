package com.sap.vmc.cache.core;

/**
 * This interface should be implemented so as if to provide the reactive behavior required of the <em>InvalidationTransmiter</em>
 * plugins upon to different types of cache events.
 * 
 * InvalidationListener is also the interface to which GIC transmits events back to the application.
 * 
 */
public interface InvalidationListener {
  
  /**
   * This method is called by the transmiter plugin to perform particular cache event on the object corresponding to the given
   * key. Depending on the action the cache is affected with the consistent result.
   * 
   * 
   * @param sKey
   *          identifies the object affected by the action (either key of element or prefix).
   * @param event
   *          fully or partially invalidates the cached data - CacheEvent.
   */
  public void invalidate(String sKey, CacheEvent event);
}

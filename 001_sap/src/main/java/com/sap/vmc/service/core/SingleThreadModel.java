package com.sap.vmc.service.core;

/**
 * SingleThreadModel
 * <br>
 * If a service implements this marker-interface there is no default concurrency model
 * (i.e. the service must take care of the concurrency model for itself e.g. by synchronizing 
 * certain methods or blocks). 
 */
public interface SingleThreadModel
{ 
   
}

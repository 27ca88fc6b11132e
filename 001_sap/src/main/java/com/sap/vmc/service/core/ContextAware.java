package com.sap.vmc.service.core;

/**
 * ContextAware.<br>
 * Designates the service which needs service context.
 * The scope of a service is defined by this interface:
 * If a service does not implement ContextAware then the service must be a singleton throughout
 * the VM-Container.<br>
 * If a service implements ContextAware, then the container may generate new service instances on
 * demand. This can e.g. be used for node-services. 
 */
public interface ContextAware {

    /**
     * setContext
     *
     */
    void setContext(ServiceContext context); 
    
}

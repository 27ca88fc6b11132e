package com.sap.vmc.service.core;

/**
 * ServiceUser.<br>
 * Designates the ability to receive a service locator to look up services.
 */
public interface ServiceUser {

    /**
     * setServiceLocator
     *
     */
    void setServiceLocator(ServiceLocator serviceLocator); 
    
}

package com.sap.vmc.service.core;

/**
 * ServiceLocator. <br>
 * 
 * With the ServiceLocator Service you can lookup connect to a service
 * If you connect to a service, an available service object will be returned that implements
 * the service beeing requested.
 * If all service objects are 'locked', e.g. the call blocks until one service object is available.
 */
public interface ServiceLocator {

    /**
     * The name under which the ConfigManagement Service service is registered
     */
    public static final String NAME_CONFIG_MANAGEMENT = "ConfigManagement";
    
    /**
     * The name under which the logging service is registered
     */
    public static final String NAME_Logging = "LoggingService";
    
    /**
     * lookup a service info descriptor
     *  
     * @param name name of the service
     * @return the service info descriptor or null if there is no such service
     */
    ServiceInfo lookup(String name);
    
    /**
     * lookup a service info descriptor 
     * 
     * @param name name of the service
     * @param version version of the service
     * @return the service info descriptor or null if there is no such service or it is not compatible
     */
    ServiceInfo lookup(String name,VersionInfo version);

    /**
     * Connect to a service and return a service reference
     * @param info
     * @return the service reference or null if the info is not locatable in this VM or if the service has no instance available
     */
    Service connect(ServiceInfo info);

    /**
     * release a service reference
     * @param service
     */
    void release(Service service);
}

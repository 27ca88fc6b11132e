package com.sap.vmc.service.core;

/**
 * This interface defines the lifecycle a service may have.
 */
public interface Lifecycle {

    /**
     * init()
     * <br>
     * invoked to initialize the service before configure() was called. 
     */
    void init() 
        throws ServiceException, ServiceNotAvailableException;


    /**
     * start()
     * <br>
     * invoked to start the service after configure() was called. 
     */
    void start()
        throws ServiceException,ServiceNotAvailableException;

    
    /**
     * stop()
     * <br>
     * invoked to stop the service. 
     */
    void stop()
        throws ServiceException;
    
  
    /**
     * destroy()
     * <br>
     * invoked to release the service after stop() was called. 
     */
    void destroy()
        throws ServiceException;
    
    
    
}

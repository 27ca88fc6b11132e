package com.sap.vmc.service.core;

/**
 * DeferredStartable.<br>
 * A lifecycle that can be started fully at a later point.
 */
public interface DeferredStartable 
    extends Lifecycle 
{   
    
    /**
     * startFull()
     * <br>
     * starts the 'full'-service if in half mode.  
     */
    void startFull() 
        throws ServiceException,ServiceNotAvailableException;

}

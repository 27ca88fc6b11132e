package com.sap.vmc.service.core;

/**
 * ServiceException
 * <br>
 * Exception for service related failures. In contrast 
 * to ServiceNotAvailableException this exception is 
 * thrown when the service cannot recover from an error
 * situation.  
 */
public class ServiceException
    extends Exception
{

    /**
     * ServiceException()
     * <br><br>
     * @param msg
     */
    public ServiceException(String msg)
    {
        // Checked exception thrown by the Lifecycle methods. ServiceNotAvailableException extends
        // it, so catching this also catches that.
        super(msg);
    }

    /**
     * ServiceException()
     * <br><br>
     */
    public ServiceException()
    {
        super();
    }

}

package com.sap.vmc.service.core;

/**
 * ServiceNotAvailableException
 * <br>
 * Exception for service not available failures.
 * This exception could be thrown when, e.g. a service
 * uses an underlying service which is not available
 * at the time. This is e.g. the case, when a user-session
 * tries to configure itself with a configuration from the
 * repository but the config-management service is deployed
 * (i.e. instantiated) in the VM but not yet started. 
 * New starts can be delayed by a given timeout, if this
 * timeout is greater than 0.
 * <br>
 * If a service throws a ServiceNotAvailableException
 * it should be assured, that the service is in a
 * down or stopped state and that is can be started
 * again (after some time). In any case the server should log 
 * an error and the service user should retry to call
 * the previously failed method after some delay.
 * The (fatal) error that occurs after this retry - if any  
 * is then propagated as a ServiceException.   
 */
public class ServiceNotAvailableException
    extends ServiceException
{
    /** timeout in sec. */
	protected int timeout=-1;
		
    /**
     * ServiceNotAvailableException()
     *
     * @param msg
     */
    public ServiceNotAvailableException(String msg)
    {
        // The timeout stays at -1, meaning none was given.
        super(msg);
    }
    
    /**
     * ServiceNotAvailableException()
     *
     */
    public ServiceNotAvailableException()
    {
        super();
    }
	
    /**
     * ServiceNotAvailableException()
     *
     * @param msg
     * @param timeout in sec.
     */
    public ServiceNotAvailableException(String msg,int timeout)
    {
        super(msg);
		this.timeout=timeout;
    }
    
    /**
     * No message is set; only the timeout is recorded.
     */
    public ServiceNotAvailableException(int timeout)
    {
		this.timeout=timeout;
    }

	/**
	 * Returns -1 when no timeout was given. Per the class comment, a value above 0 is the delay in
	 * seconds before a new start.
	 */
	public int getTimeout() {
		return timeout;
	}
	

}

package com.sap.vmc.service.impl;

/**
    The <code>ServiceInstantiationException</code> indicates errors in the
    instantiation process of services. Thrown by the service implementation
    when a requested service is instantiated only.
*/
public class ServiceInstantiationException extends ServiceException {
    /**
     * Only carries an optional message. The no-argument form leaves it null.
     */
    public ServiceInstantiationException() {
    }

    public ServiceInstantiationException(String s) {
        super(s);
    }
}

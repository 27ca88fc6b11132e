package com.sap.vmc.service.impl;

/**
    Serves as a base class for all service specific throwables.
*/

public class ServiceException extends Exception {
    /**
     * The no-argument form leaves the message null.
     */
    public ServiceException() {
    }

    public ServiceException(String s) {
        super(s);
    }
}

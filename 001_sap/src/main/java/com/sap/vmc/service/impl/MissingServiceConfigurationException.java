package com.sap.vmc.service.impl;

import java.util.Arrays;

/**
 * Thrown when services are needed for which there is no configuration.
 */
public class MissingServiceConfigurationException extends ServiceException {

    private final String[] serviceNames;

    /**
     * @param serviceNames the needed services without configuration
     */
    public MissingServiceConfigurationException(String[] serviceNames) {
        super("No configuration for the needed services " + Arrays.asList(serviceNames));
        this.serviceNames = serviceNames;
    }

    public String[] getServiceNames() {
        return serviceNames;
    }
}

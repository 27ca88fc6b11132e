package com.sap.vmc.service.impl;

import java.util.Arrays;

/**
 * Thrown when services depend on each other in a cycle, so no start order exists for them.
 */
public class CyclicDependencyException extends ServiceException {

    private final String[] serviceNames;

    /**
     * @param serviceNames the services in a cycle or depending on one
     */
    public CyclicDependencyException(String[] serviceNames) {
        super("Cyclic dependency between the services " + Arrays.asList(serviceNames));
        this.serviceNames = serviceNames;
    }

    public String[] getServiceNames() {
        return serviceNames;
    }
}

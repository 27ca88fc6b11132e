/*
 * Wraps the service layer for one service, so its lookups reach only the names it was configured
 * with. Both lookup forms check the name against the allowed set; for any other name they trace a
 * warning and return null, and otherwise they ask the layer. connect and release go straight to
 * the layer with no check, so they are not limited by the allowed names.
 */
package com.sap.vmc.service.impl;

import com.sap.vmc.service.core.Service;
import com.sap.vmc.service.core.ServiceInfo;
import com.sap.vmc.service.core.ServiceLocator;
import com.sap.vmc.service.core.VersionInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The view a service has of its service layer: it finds only the services the service is
 * configured to depend on, and returns null for any other.
 */
class ServiceRegistryView implements ServiceLocator {

    private final String serviceName;

    private final ServiceLayer layer;

    private final Set allowed;

    ServiceRegistryView(String serviceName, ServiceLayer layer, String[] dependingServiceNames) {
        this.serviceName = serviceName;
        this.layer = layer;
        // Copied into a set so each lookup tests membership by hash. Duplicate names collapse into
        // one, an empty array allows no lookup at all, and a null array makes Arrays.asList throw.
        this.allowed = new HashSet(Arrays.asList(dependingServiceNames));
    }

    public ServiceInfo lookup(String name) {
        if (!allowed.contains(name)) {
            LoggingWrapper.traceWarning("ServiceRegistryView", "Service '" + serviceName + "' looked up service '"
                    + name + "', which it is not configured to need.");
            return null;
        }
        return layer.lookup(name);
    }

    public ServiceInfo lookup(String name, VersionInfo version) {
        if (!allowed.contains(name)) {
            LoggingWrapper.traceWarning("ServiceRegistryView", "Service '" + serviceName + "' looked up service '"
                    + name + "', which it is not configured to need.");
            return null;
        }
        return layer.lookup(name, version);
    }

    public Service connect(ServiceInfo info) {
        return layer.connect(info);
    }

    public void release(Service service) {
        layer.release(service);
    }
}

package com.sap.vmc.service.impl;

import com.sap.vmc.service.core.Service;
import com.sap.vmc.service.core.ServiceInfo;
import com.sap.vmc.service.core.ServiceLocator;
import com.sap.vmc.service.core.VersionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository for all registered services, organized in service layers. All
 * requests are delegated to the most recently added layer.
 * 
 * @depend - contains - Service
 */
public class ServiceRegistry implements ServiceLocator {

	/**
	 * Only appended to; requests never read it.
	 */
	private List serviceLayers = new ArrayList();

	// the most recently added layer
	private ServiceLayer topLayer;

	public ServiceRegistry(ServiceLayer coreLayer) {
		serviceLayers.add(coreLayer);
		topLayer = coreLayer;
	}

	/**
	 * The layer must already be started, or every request throws IllegalStateException. Fallback
	 * to earlier layers works only through the parent given to the layer's constructor.
	 */
	public void addLayer(ServiceLayer newLayer) {
		serviceLayers.add(newLayer);
		topLayer = newLayer;
	}

	/**
	 * lookup any version of given service
	 */
	public ServiceInfo lookup(String name) {
		return topLayer.lookup(name);
	}

	public ServiceInfo lookup(String name, VersionInfo version) {
		return topLayer.lookup(name, version);
	}

	public Service connect(ServiceInfo serviceInfo) {
		return topLayer.connect(serviceInfo);
	}

	public void release(Service service) {
		topLayer.release(service);
	}

}

package com.sap.custdev.projects.fbs.slc.cfg.exception;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.vmc.localization.ResourceException;
import com.sap.vmc.localization.ResourceManager;
import com.sap.vmc.localization.ResourceManagerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives access to the resource managers of the configuration session, one per resource bundle
 * name.
 */
public class ResourceAccessor {

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(ResourceAccessor.class.getName());

	/** the resource managers created so far, by bundle name */
	private static final Map<String, ResourceManager> resManagers = new HashMap<String, ResourceManager>();

	/**
	 * Returns the resource manager of the given bundle. It is created on first use; if creation
	 * fails, the exception is logged and null is returned, and the next call tries again.
	 * 
	 * @param bundleName
	 *            the fully qualified name of the resource bundle
	 * @return the resource manager of the bundle, or null
	 */
	public static synchronized ResourceManager get(String bundleName) {
		ResourceManager resManager = resManagers.get(bundleName);
		if (resManager == null) {
			try {
				ResourceManagerFactory factory = ResourceManagerFactory.createFactory();
				resManager = factory.get(bundleName);
				resManagers.put(bundleName, resManager);
			} catch (ResourceException ex) {
				logging.throwing(ex);
			}
		}
		return resManager;
	}

}

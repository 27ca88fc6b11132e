/*
 * Lazily creates one shared ResourceManager for this package's resource bundle and hands it to
 * every caller.
 */
package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.vmc.localization.ResourceException;
import com.sap.vmc.localization.ResourceManager;
import com.sap.vmc.localization.ResourceManagerFactory;

public class ResourceAccessor {

  private static ILoggingHandle logging =
      LoggingServiceFactory.getLoggingHandle(ResourceAccessor.class.getName());

  /* constants */

  private static final String RESOURCE_BUNDLE_NAME =
      "com.sap.sce.front.base.ResourceBundle";

  /* methods */

  private static ResourceManager resManager = null;

  /**
   * Synchronized so that concurrent first calls create only one manager. If creation fails, the
   * exception is logged and null is returned, and the next call tries again.
   */
  public static synchronized ResourceManager get() {
    if (resManager == null) {
      try {
        ResourceManagerFactory factory = ResourceManagerFactory.createFactory();
        resManager = factory.get(RESOURCE_BUNDLE_NAME);
      }
      catch (ResourceException ex) {
        logging.throwing(ex);
      }
    }
    return resManager;
  }

}
